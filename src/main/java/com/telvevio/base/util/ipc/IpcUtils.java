/*
 * Converts IPC arguments between type names, Class objects and string values.
 * getPrimitiveTypeClass maps a type name to a Class, getParamsType applies it to each argument,
 * and methodCheck uses the result to confirm in debug builds that a named public method with that
 * signature and return type exists before recording the argument count.
 */
package com.telvevio.base.util.ipc;

import android.content.ContentValues;
import android.text.TextUtils;

import com.telvevio.base.util.LogUtil;

import java.lang.reflect.Method;

public class IpcUtils
{
	public static final String TAG = "zzb_ipc";

	/**
	 * Example: (int.class, "42") gives Integer 42. An empty value for a primitive type gives null,
	 * a String type returns the value unchanged, and malformed numbers throw
	 * NumberFormatException.
	 */
	public static Object getParam(Class<?> clazz, String value)
	{
		if (clazz == null)
			return null;
		String className = clazz.getName();
		if (!(TextUtils.isEmpty(value)))
		{
			if (TextUtils.equals(className, boolean.class.getName()))
			{

				return Boolean.valueOf(value);
			}
			if (TextUtils.equals(className, int.class.getName()))
			{

				return Integer.valueOf(value);
			}
			if (TextUtils.equals(className, long.class.getName()))
			{

				return Long.valueOf(value);
			}
			if (TextUtils.equals(className, float.class.getName()))
			{

				return Float.valueOf(value);
			}
			if (TextUtils.equals(className, byte.class.getName()))
			{

				return Byte.valueOf(value);
			}
			if (TextUtils.equals(className, short.class.getName()))
			{

				return Short.valueOf(value);
			}
			if (TextUtils.equals(className, double.class.getName()))
			{

				return Double.valueOf(value);
			}
		}
		if (TextUtils.equals(className, String.class.getName()))
		{
			return value;
		}
		return null;
	}

	/***
	 * 获取参数类型
	 *
	 * @param arg
	 *            参数实例
	 * @throws ClassNotFoundException
	 */
	public static Class<?>[] getParamsType(Object... arg) throws ClassNotFoundException
	{

		Class<?>[] clazz = new Class<?>[arg.length];
		for (int i = 0; i < arg.length; i++)
		{
			// Each argument is a type name rather than a value, so "int" gives int.class. A null
			// element throws NullPointerException.
			clazz[i] = getPrimitiveTypeClass(arg[i].toString());
		}
		return clazz;
	}

	/***
	 * 翻译判别参数类型
	 *
	 * @param arg
	 *            参数类型
	 * @return 参数类形式 Class
	 * @throws ClassNotFoundException
	 */
	public static Class<?> getPrimitiveTypeClass(String arg) throws ClassNotFoundException
	{

		if (TextUtils.equals(arg, boolean.class.getName()))
		{
			return boolean.class;
		} else if (TextUtils.equals(arg, int.class.getName()))
		{
			return int.class;
		} else if (TextUtils.equals(arg, long.class.getName()))
		{
			return long.class;
		} else if (TextUtils.equals(arg, float.class.getName()))
		{
			return float.class;
		} else if (TextUtils.equals(arg, byte.class.getName()))
		{
			return byte.class;
		} else if (TextUtils.equals(arg, double.class.getName()))
		{
			return double.class;
		} else if (TextUtils.equals(arg, short.class.getName()))
		{
			return short.class;
		} else if (TextUtils.equals(arg, String.class.getSimpleName()))
		{
			return Class.forName(String.class.getName());
		} else
		{
			throw new IllegalArgumentException("参数不能识别!");
		}

	}

	public static boolean methodCheck(Class<?> cls, ContentValues values, String methodName, String returnName, Object... methodArgs)
	{
		// Signature checks run only in debug mode; otherwise true is returned without touching
		// values.
		if (LogUtil.isDebugModel())
		{
			try
			{
				// getMethod finds only public methods, inherited ones included, and throws if none
				// matches, which returns false below.
				Method method = cls.getMethod(methodName, IpcUtils.getParamsType(methodArgs));
				Class<?> type = method.getReturnType();
				if (type == null)
				{
					if (!TextUtils.equals(returnName, void.class.getSimpleName()))
					{
						LogUtil.d(TAG, "========" + methodName + " 返回值检查异常========");
						return false;
					}
				} else
				{
					// Return types are compared by simple name, such as "int", "String" or "void".
					if (!TextUtils.equals(type.getSimpleName(), returnName))
					{
						LogUtil.d(TAG, "========" + methodName + " 返回值检查异常========");
						return false;
					}
				}
			} catch (Exception e)
			{
				LogUtil.d(TAG, "IPC 方法出错了----- " + cls.getName() + " ---> " + e.getMessage());
				e.printStackTrace();
				return false;
			}
			// The argument count is written only after both checks pass.
			values.put(IpcHandler.KEY_ARG_NUM, Integer.valueOf(methodArgs.length));
		}
		return true;
	}

}
