/*
 * Static helpers about the running app and the device: the current process name, ANDROID_ID,
 * whether a process named after the package is running, base-36 and base-62 encoding, hex MD5,
 * ending the game's processes, and a cached per-device id. getUniqueId stores its result through
 * SharePreferenceHelper, so that helper must be initialized for the id to persist.
 */
package com.torsavo.cnchannel.base.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class SystemUtil {

	/**
	 * 获得当前进程名
	 * 
	 * @param context
	 * @return
	 */
	public static String getProcessName(Context context) {
		// ① 读取/proc/self/cmdline，其内容即为当前进程名
		// ② 利用ActivityManager获得进程名
		// ③ 利用ApplicationInfo中的进程名
		String processName = null;

		// 方案①
		File cmdlineFile = new File("/proc/self/cmdline");
		// Any failure or empty read here falls through to the ActivityManager lookup, then to
		// ApplicationInfo.
		if (cmdlineFile.exists() && !cmdlineFile.isDirectory()) {
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new InputStreamReader(
						new FileInputStream(cmdlineFile)));
				String line = bufferedReader.readLine();
				if (!TextUtils.isEmpty(line)) {
					// trim removes every character at or below a space, which strips trailing NUL
					// bytes as well as whitespace.
					processName = line.trim();
					// Returning here still runs the finally block, which closes the reader.
					return processName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		// 方案②
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> processes = am
					.getRunningAppProcesses();
			if (processes != null) {
				Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes
						.iterator();
				while (iterator.hasNext()) {
					ActivityManager.RunningAppProcessInfo info = iterator.next();
					if (info.pid == android.os.Process.myPid()) {
						return info.processName.trim();
					}
				}
			}
		}

		// 方案③
		return context.getApplicationInfo().processName;
	}

	/**
	 * 获取 ANDROID ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidID(Context context) {
		try {
			// Any exception yields an empty string.
			return Settings.System.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 检查服务进程是否存活(UI进程是否存活)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isUIProcessExist(Context context) {
		String pkgName = context.getPackageName();
		boolean alive = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> mRunningProcess = am
				.getRunningAppProcesses();
		if (mRunningProcess != null) {
			for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
				String[] sList = amProcess.pkgList;
				// An entry counts only if it has at least one package and its process name equals
				// the package name exactly, so processes named with a ":suffix" are not matched.
				if (sList != null && sList.length >= 1) {
					if (TextUtils.equals(amProcess.processName, pkgName)) {
						alive = true;
						break;
					}
				}
			}
		}
		return alive;
	}

	public static String convertUserid(String userid) {
		String uidStr;
		try {
			// Parses a decimal string and re-encodes it in base 36. For example, "1000" becomes
			// "rs" (27 and 28). A null, a non-number or an overflowing value gives "".
			uidStr = Long.toString(Long.parseLong(userid), 36);
		} catch (Exception e) {
			uidStr = "";
		}
		return uidStr;
	}

	private static char[] charSet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
			.toCharArray();

	/**
	 * Takes base-62 digits from charSet, lowest first, onto a stack, then pops them so the most
	 * significant digit leads. The result is left-padded with '0' up to width and is never
	 * truncated. For example, 125 gives digits 1 then 2, so "21", and width 4 gives "0021". Zero
	 * gives width zeros.
	 */
	public static String _10_to_62(long number, int width) {
		Long rest = number;
		Stack<Character> stack = new Stack<Character>();
		StringBuilder result = new StringBuilder(0);
		while (rest != 0) {
			stack.add(charSet[new Long((rest - (rest / 62) * 62)).intValue()]);
			rest = rest / 62;
		}
		for (; !stack.isEmpty();) {
			result.append(stack.pop());
		}
		int result_length = result.length();
		StringBuilder padding = new StringBuilder();
		for (int i = 0; i < width - result_length; i++) {
			padding.append('0');
		}
		return padding.toString() + result.toString();
	}

	private static String toMD5(String text) throws NoSuchAlgorithmException {
		// 获取摘要器 MessageDigest
		MessageDigest messageDigest;

		messageDigest = MessageDigest.getInstance("MD5");

		// 通过摘要器对字符串的二进制字节数组进行hash计算
		byte[] digest = messageDigest.digest(text.getBytes());

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			// Masking turns each byte into 0..255, and one-digit values get a leading 0, so each
			// of the 16 bytes adds two characters, for 32 in all.
			int digestInt = digest[i] & 0xff;
			String hexString = Integer.toHexString(digestInt);
			if (hexString.length() < 2) {
				sb.append(0);
			}
			sb.append(hexString);
		}
		return sb.toString();
	}

	/**
	 * 退出程序代码
	 * 
	 * @param activity
	 */
	public static void exitGameProcess(Activity activity) {
		try {
			ArrayList<Integer> pids = new ArrayList<Integer>();

			Iterator<ActivityManager.RunningAppProcessInfo> iterator = SystemUtil
					.getRunningAppProcessIterator(activity);
			if (iterator != null) {
				String gameprocess = activity.getPackageName();
				while (iterator.hasNext()) {
					ActivityManager.RunningAppProcessInfo info = iterator.next();
					if (info.processName.equals(gameprocess)) {
						pids.add(info.pid);
					}
				}
			}

			if (!activity.isFinishing()) {
				activity.finish();
			}

			// Pid 0 is skipped. If this process's own pid was collected, killProcess ends it
			// before System.exit is reached.
			for (int pid : pids) {
				if (0 != pid) {
					android.os.Process.killProcess(pid);
				}
			}

			System.exit(0);
		} catch (Exception e) {
			activity.finish();
			System.exit(0);

			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
	}

	private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessIterator(
			Context ctx) {
		ActivityManager am = (ActivityManager) (ctx
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processes = am
				.getRunningAppProcesses();
		// Returns null for a null or an empty list, so callers need only a null check.
		if (processes == null || processes.isEmpty()) {
			return null;
		}
		return processes.iterator();
	}

	/**
	 * 通过环境和手机唯一码信息 得到UserID
	 * 
	 * @param firstType
	 * @param context
	 * @return
	 */
	public static String getUniqueId(int firstType, Context context) {
		if (context == null) {
			return "";
		}
		// A cached id wins, so after the first stored id the result stays the same even if
		// ANDROID_ID or firstType changes.
		String uid = SharePreferenceHelper.getString(
				SharePreferenceHelper.KEY_ANDROIDID, "");
		if (!TextUtils.isEmpty(uid)) {
			return uid;
		}
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The id is hex firstType, then Build.SERIAL, then ANDROID_ID. Concatenation writes a null
		// part as "null", and a firstType of 10 starts the id with "a".
		String uniqueId = Integer.toHexString(firstType) + Build.SERIAL
				+ androidId;
		if (TextUtils.isEmpty(uniqueId)) {
			// The long and the int are added numerically before + "" makes the sum a string.
			String timeStamp = System.currentTimeMillis() + (new Random().nextInt(1000)) + "";
			timeStamp = convertUserid(timeStamp);
			timeStamp += "abcdefghijklmnopqrstuvwxyz"
					.charAt((int) (Math.random() * 26))
					+ "abcdefghijklmnopqrstuvwxyz"
							.charAt((int) (Math.random() * 26))
					+ "abcdefghijklmnopqrstuvwxyz"
							.charAt((int) (Math.random() * 26));
			uniqueId += timeStamp;
		}

		// The id is cut to 44 characters before caching, so the stored and returned ids match.
		if (uniqueId.length() > 44) {
			uniqueId = uniqueId.substring(0, 44);
		}
		// If SharePreferenceHelper.init has not run, nothing is stored and the id is rebuilt on
		// every call.
		SharePreferenceHelper.setString(
				SharePreferenceHelper.KEY_ANDROIDID, uniqueId);
		return uniqueId;
	}

}
