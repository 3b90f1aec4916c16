/*
 * Collects SDK helpers for SharedPreferences storage of an app name and a flag, request signing,
 * private-directory file checks and copying, reflective field reads and version comparison.
 * Signing runs generateSignRequestContent, then getSign, then HmacSHA1EncryptByte, HmacSHA1Encrypt
 * and bytesToHexString, keyed with the app key from XGInfo. The file helpers work on directories
 * from Context.getDir and filter file names by the prefix each directory name expects.
 * inputStream, copyFile and loadFieldClass log or print their failures and return null or do
 * nothing instead of throwing.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 辅助类
 * 
 */
public class XGHelpUtils {
	/**
	 * Gives a fourteen-digit timestamp from year down to second; Locale.US fixes the digits
	 * regardless of the device locale.
	 */
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	private static final String MAC_NAME = "HmacSHA1";
	private static final String ENCODING = "UTF-8";

	/**
	 * 存入应用名称
	 */
	public static void saveAppName(Context context, String key, String name) {
		// Stored per key in the "AppName" file. commit writes synchronously, and getAppName
		// returns "" when nothing is stored.
		SharedPreferences sharedPreferences = context.getSharedPreferences("AppName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editer = sharedPreferences.edit();
		editer.putString(key, name);
		editer.commit();
	}

	public static String getAppName(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AppName", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}

	/**
	 * 存入应用名称选项
	 */
	public static void saveOptAppName(Context context, boolean opt) {
		// Stored in its own "AppOptName" file under the key "opt"; getOptAppName returns false
		// until a value is saved.
		SharedPreferences sharedPreferences = context.getSharedPreferences("AppOptName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editer = sharedPreferences.edit();
		editer.putBoolean("opt", opt);
		editer.commit();
	}

	public static boolean getOptAppName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AppOptName", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("opt", false);
	}

	/**
	 * 获取设备当前操作系统版本号
	 */
	public static String getAndroidSDKVersion() {
		// This is the user-visible release string such as "9", not the numeric API level.
		return Build.VERSION.RELEASE;
	}

	/**
	 * 添加参数到列表中（值为空时不添加）
	 */
	public static void addParam(List<NameValuePair> nameValuePairs, String name, String value) {
		// TextUtils.isEmpty is true for both null and "", so such pairs are left out of the body
		// and out of the signature.
		if (!TextUtils.isEmpty(value)) {
			nameValuePairs.add(new BasicNameValuePair(name, value));
		}
	}

	/**
	 * The sign pair is not part of the signed data, and the caller's list stays sorted by name
	 * afterwards.
	 */
	public static String generateSignRequestContent(List<NameValuePair> nameValuePairs) throws Exception {
		// 先按原顺序编码参数，再计算签名（签名会对列表排序）
		return URLEncodedUtils.format(nameValuePairs, ENCODING) + "&" + "sign" + "=" + getSign(nameValuePairs);
	}

	public static String getSign(List<NameValuePair> nameValuePairs) throws Exception {
		// 键值对按字典排序
		Collections.sort(nameValuePairs, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair o1, NameValuePair o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		// Values are joined raw, not URL-encoded, with no trailing '&': pairs b=2 and a=1 give
		// "a=1&b=2", and an empty list signs "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nameValuePairs.size(); i++) {
			NameValuePair nameValuePair = nameValuePairs.get(i);
			sb.append(nameValuePair.getName()).append("=").append(nameValuePair.getValue());
			if (i < nameValuePairs.size() - 1) {
				sb.append("&");
			}
		}
		return HmacSHA1EncryptByte(sb.toString(), XGInfo.getXGAppKey());
	}

	/**
	 * 对签名数据进行加密（使用HmacSHA1算法）
	 * 
	 * @param data
	 *            待加密签名数据
	 * @param key
	 *            加签密钥
	 * @return 加密后的字节数组
	 * @throws Exception
	 */
	public static byte[] HmacSHA1Encrypt(byte[] data, String key) throws Exception {
		// The key string's UTF-8 bytes form the HMAC key. A new Mac is made on each call, and the
		// output is 20 bytes, the SHA-1 length.
		byte[] keyBytes = key.getBytes(ENCODING);
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, MAC_NAME);
		Mac mac = Mac.getInstance(MAC_NAME);

		mac.init(secretKey);
		return mac.doFinal(data);
	}

	/**
	 * 对签名数据进行加密（使用HmacSHA1算法）
	 * 
	 * @param data
	 *            待加密签名数据
	 * @param key
	 *            加签密钥
	 * @return 加密后的16进制字符串
	 * @throws Exception
	 */
	public static String HmacSHA1EncryptByte(String data, String key) throws Exception {
		// The data is UTF-8 encoded first, and the result is 40 lowercase hex characters.
		byte[] encryptArray = HmacSHA1Encrypt(data.getBytes(ENCODING), key);
		StringBuilder sb = bytesToHexString(encryptArray);
		return sb.toString();
	}

	public static StringBuilder bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x treats a byte as unsigned and pads it to two digits, so 10 becomes "0a" and -1
			// becomes "ff".
			sb.append(String.format("%02x", b));
		}
		return sb;
	}

	/**
	 * 将文件转化成输入流
	 */
	public static InputStream inputStream(File file) {
		// Returns null both for a null file and for a missing one, after logging; the caller must
		// close a returned stream.
		if (file == null) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			XGLog.e("file not found ", e);
		}
		return fis;
	}

	/**
	 * 获取渠道目录
	 */
	public static File getXGDir(Context context, String name) {
		if (context == null || name == null) {
			return null;
		}
		// getDir creates the private directory when it is absent, so it exists after this call.
		return context.getDir(name, Context.MODE_PRIVATE);
	}

	/**
	 * 获取目录下的文件
	 */
	public static File getXGFile(Context context, String name, String filename) {
		if (context == null || name == null) {
			return null;
		}
		// Only the directory is created here; the file itself may not exist yet, and filename is
		// not checked.
		return new File(context.getDir(name, Context.MODE_PRIVATE), filename);
	}

	/**
	 * 检查文件
	 */
	public static boolean isExitFile(String filename, String name) {
		if (filename == null || name == null) {
			return false;
		}

		// In "channel" only syverio-channel*.apk matches, in "data" only syverio-data*.apk, and in
		// any other directory only sdk_config.properties, so "syverio-data-2.apk" in "channel"
		// gives false.
		if ("channel".equals(name)) {
			if (filename.startsWith("syverio-channel") && filename.endsWith(".apk")) {
				return true;
			}
		} else if ("data".equals(name)) {
			if (filename.startsWith("syverio-data") && filename.endsWith(".apk")) {
				return true;
			}
		} else {
			if ("sdk_config.properties".equals(filename)) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * 渠道目录下是否包含文件
	 */
	public static boolean isContainFile(Context context, String name) {
		File file = getXGDir(context, name);
		// Gives true once the directory holds at least one entry, subdirectories included.
		if (file != null && file.listFiles().length > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新下来的文件过滤
	 */
	public static boolean isExitUpgradeFile(String filename, String name) {
		if (filename == null || name == null) {
			return false;
		}

		// Works like isExitFile but for names prefixed upgrade_, such as
		// "upgrade_syverio-channel1.apk" in "channel"; other directory names never match.
		if ("channel".equals(name)) {
			if (filename.startsWith("upgrade_syverio-channel") && filename.endsWith(".apk")) {
				return true;
			}
		} else if ("data".equals(name)) {
			if (filename.startsWith("upgrade_syverio-data") && filename.endsWith(".apk")) {
				return true;
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * 文件拷贝
	 */
	public static void copyFile(String sourcePath, String targetPath) {
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			File file = new File(sourcePath);
			// A missing source leaves the target untouched. Otherwise the target is truncated and
			// written in 5 KB chunks until read returns -1.
			if (file.exists()) {
				fis = new FileInputStream(sourcePath);
				fos = new FileOutputStream(targetPath);
				byte[] data = new byte[5 * 1024];
				int read;

				while ((read = fis.read(data)) != -1) {
					fos.write(data, 0, read);
				}
			}
		} catch (Exception e) {
			// Errors are printed, not thrown, and both streams are still closed in finally; a copy
			// that stops partway can leave a partial target.
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据类名加载静态字段
	 */
	public static Object loadFieldClass(ClassLoader classLoader, String className, String field) {
		if (classLoader == null || className == null) {
			return null;
		}
		Object value = null;
		try {
			Class<?> clazz = classLoader.loadClass(className);

			// getField finds public fields only, inherited ones included, and for a static field
			// the object passed to get is ignored. A missing class logs a warning, any other
			// failure logs an error, and both return null.
			value = clazz.getField(field).get(clazz);
		} catch (ClassNotFoundException e1) {
			XGLog.w("can not find class " + className);
		} catch (Exception e) {
			XGLog.e("can not create instance for class " + className, e);
		}
		return value;
	}

	/**
	 * 判断是否为数字
	 */
	public static boolean isNum(String str) {
		if (str == null || "".equals(str)) {
			return false;
		} else {
			// Accepts digits, optionally followed by a dot and more digits: "12", "1.5" and "1."
			// match, while ".5", "-1" and "1.2.3" do not.
			return str.matches("^[0-9]+(\\.[0-9]*)?$");
		}
	}

	/**
	 * 比较字符串大小
	 */
	public static int compare(String newVersion, String oldVersion) {
		// Returns -1 when either string is not numeric, the same as "older". The check is numeric,
		// part by part, so "15" against "9" gives 1 and "1.10" against "1.9" gives 1.
		if (!isNum(newVersion) || !isNum(oldVersion)) {
			return -1;
		}
		int result = 0;

		String[] newParts = newVersion.split("\\.");
		String[] oldParts = oldVersion.split("\\.");
		// Only the first two parts count, and a missing minor part is 0. "2.5" against "2" gives
		// 1, and "1.05" against "1.5" gives 0 because both minors parse to 5.
		long diff = Long.parseLong(newParts[0]) - Long.parseLong(oldParts[0]);
		if (diff == 0) {
			diff = (newParts.length > 1 ? Long.parseLong(newParts[1]) : 0) - (oldParts.length > 1 ? Long.parseLong(oldParts[1]) : 0);
		}
		if (diff == 0) {
			result = 0;
		} else if (diff > 0) {
			result = 1;
		} else if (diff < 0) {
			result = -1;
		}
		return result;
	}

}
