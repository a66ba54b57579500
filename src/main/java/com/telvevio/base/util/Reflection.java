package com.telvevio.base.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Reflection {

    /**
     * Calls a public method found by its exact parameter types, on the given object or, after
     * setStatic, on the named class; execute throws when the class, the method or the call fails.
     */
    public static class MethodBuilder {
        private final Object mReceiver;
        private final String mMethodName;
        private String mClassName;
        private final List<Class<?>> mTypes = new ArrayList<>();
        private final List<Object> mArgs = new ArrayList<>();

        public MethodBuilder(Object receiver, String methodName) {
            mReceiver = receiver;
            mMethodName = methodName;
        }

        public MethodBuilder setStatic(String className) {
            mClassName = className;
            return this;
        }

        public MethodBuilder addParam(Class<?> type, Object value) {
            mTypes.add(type);
            mArgs.add(value);
            return this;
        }

        public Object execute() throws Exception {
            Class<?> cls = mClassName != null ? Class.forName(mClassName) : mReceiver.getClass();
            Method method = cls.getMethod(mMethodName, mTypes.toArray(new Class<?>[0]));
            return method.invoke(mClassName != null ? null : mReceiver, mArgs.toArray());
        }
    }
}
