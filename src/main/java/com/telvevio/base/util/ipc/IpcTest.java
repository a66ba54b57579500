/*
 * Shows how a handler is built: a lazily created singleton whose ipc_Test overloads branch on the
 * process. In the service process they log or return fixed values. Elsewhere they forward a
 * request code and arguments through the inherited createParams and invoke.
 */
package com.telvevio.base.util.ipc;

import android.content.ContentValues;

import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.RuntimeCheck;

public class IpcTest extends IpcHandler
{
	private IpcTest()
	{
		if (RuntimeCheck.IsServiceProcess())
		{
			LogUtil.d(IpcUtils.TAG, "调用了构造方法");
		}
	}

	private static IpcTest mInstance;

	/**
	 * This is the public static method IpcProvider.ipcHandle finds by reflection, and it creates
	 * the instance on first call.
	 */
	public static IpcTest getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new IpcTest();
		}
		return mInstance;
	}

	private static final int IPC_TEST1 = 1;
	private static final int IPC_TEST2 = 2;
	private static final int IPC_TEST3 = 3;
	private static final String TAG = IpcUtils.TAG;

	public void ipc_Test()
	{
		if (RuntimeCheck.IsServiceProcess())
		{
			LogUtil.d(IpcUtils.TAG, "调用了----------ipc_Test");
		} else
		{
			invoke(createParams(IPC_TEST1));
		}
	}

	public int ipc_Test(boolean flag, int number)
	{
		if (RuntimeCheck.IsServiceProcess())
		{
			return 2;
		} else
		{
			// The reply string is parsed as an int, so an empty reply makes Integer.valueOf throw
			// NumberFormatException.
			return Integer.valueOf(invoke(createParams(IPC_TEST2, flag, number), number));
		}
	}

	public String ipc_Test(int number, String text)
	{
		if (RuntimeCheck.IsServiceProcess())
		{
			LogUtil.d(TAG, "这是服务进程调用的test");
			return "这是服务进程调用的test";
		} else
		{
			return invoke(createParams(IPC_TEST3, number, text));
		}

	}

	@Override
	public String handler(ContentValues values)
	{
		return null;
	}

}
