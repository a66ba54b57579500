package com.telvevio.ad.adtimingsdk;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Puts the static state of process-wide classes back to its start between tests. */
public class StaticReset {

    /** Sets every static, non-final field of the classes to null / false / 0. */
    public static void clear(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) false : f.getType() == int.class ? (Object) 0 : null);
            }
        }
    }
}
