/*
 * Holds the app's shared storage paths and small stateless helpers: a mobile-number check, an MD5
 * hex digest, a member-rank icon lookup, timestamp handling in seconds and message-type codes. The
 * static block runs when the class is first loaded, so the folders exist before any path constant
 * is used. The parsing helpers do not throw on bad input: they fall back to a default or return
 * the input unchanged.
 */
package cn.drarivio.yiqixue.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.drarivio.yiqixue.R;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常量与工具方法
 */
public class Constants {

	private static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/yiqixue/";
	// 图片缓存目录
	public static final String IMAGE_CACHE_PATH = ROOT_PATH + "cache/";
	// 拍照、裁剪图片目录
	public static final String IMAGE_FILE_PATH = ROOT_PATH + "image/";

	static {
		// The result of mkdirs is ignored, so a folder that already exists, or cannot be created,
		// passes silently.
		new File(IMAGE_CACHE_PATH).mkdirs();
		new File(IMAGE_FILE_PATH).mkdirs();
	}

	/**
	 * Index i holds the icon for rank i, so valid ranks run from 0 to 20.
	 */
	private static final int[] VIP_ICONS = { R.drawable.mine_vip0_icon, R.drawable.mine_vip1_icon,
			R.drawable.mine_vip2_icon, R.drawable.mine_vip3_icon, R.drawable.mine_vip4_icon,
			R.drawable.mine_vip5_icon, R.drawable.mine_vip6_icon, R.drawable.mine_vip7_icon,
			R.drawable.mine_vip8_icon, R.drawable.mine_vip9_icon, R.drawable.mine_vip10_icon,
			R.drawable.mine_vip11_icon, R.drawable.mine_vip12_icon, R.drawable.mine_vip13_icon,
			R.drawable.mine_vip14_icon, R.drawable.mine_vip15_icon, R.drawable.mine_vip16_icon,
			R.drawable.mine_vip17_icon, R.drawable.mine_vip18_icon, R.drawable.mine_vip19_icon,
			R.drawable.mine_vip20_icon };

	/**
	 * 是否为手机号
	 */
	public static boolean isMobile(String mobile) {
		// Accepts exactly 11 digits starting with 1 and then 3 to 9: "13812345678" matches, while
		// "12812345678" and a 12-digit number do not.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * MD5加密, 32位十六进制, isUpperCase为true时大写
	 */
	public static String encodeMD5(String str, boolean isUpperCase) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking turns the signed byte into 0 to 255, and %02x pads it to two digits. The
				// 16 digest bytes therefore always give 32 characters, and a byte 0x0a prints as
				// "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return isUpperCase ? sb.toString().toUpperCase(Locale.US) : sb.toString();
		} catch (Exception e) {
			// Any failure, including a null input failing at getBytes, returns the input itself,
			// so a null input returns null.
			return str;
		}
	}

	/**
	 * 会员等级图标
	 */
	public static int getVipRank(String rankId) {
		try {
			// A null, non-numeric, negative or above-20 rank ends in the catch and gets the
			// generic icon. For example, "3" gives mine_vip3_icon and "21" gives mine_vip_icon.
			return VIP_ICONS[Integer.parseInt(rankId)];
		} catch (Exception e) {
			return R.drawable.mine_vip_icon;
		}
	}

	public static float getTextSize(Context context, int size) {
		return size * 2f;
	}

	public static boolean isSdcardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int getSystemVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 时间戳(秒), 为空时取当前时间
	 */
	public static String getLongTime(String time) {
		if (time == null || time.length() == 0) {
			// Only a null or empty value is replaced; any other text is returned as given, without
			// checking that it is a number.
			return String.valueOf(System.currentTimeMillis() / 1000);
		}
		return time;
	}

	/**
	 * 消息类型: 1机构通知(vip) 2校区资讯(school) 3机构留言(message) 4系统消息(system)
	 */
	public static int getSysType(String type) {
		if ("vip".equalsIgnoreCase(type)) {
			return 1;
		} else if ("school".equalsIgnoreCase(type)) {
			return 2;
		} else if ("message".equalsIgnoreCase(type)) {
			return 3;
		} else if ("system".equalsIgnoreCase(type)) {
			return 4;
		}
		// Matching ignores case, so "VIP" also gives 1; null or any other text gives 0.
		return 0;
	}

	/**
	 * 时间戳(秒)转为日期时间
	 */
	public static String formatTime(String time) {
		try {
			// The seconds are multiplied by 1000 because Date takes milliseconds. The locale
			// affects only the formatting; the device's default time zone decides the hour. A null
			// or non-numeric value is returned unchanged.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new Date(Long.parseLong(time) * 1000));
		} catch (Exception e) {
			return time;
		}
	}
}
