/*
 * Formats prices, epoch-second timestamps and text for display, and checks input strings against
 * fixed patterns. The price helpers format a float with String.format, then drop a trailing zero
 * and then a trailing ".0", so amounts show with two, one or no decimals, and most of them prepend
 * the YUAN sign. The time helpers turn seconds into "yyyy-MM-dd..." text. getYsar, getMonth,
 * getDay, getHour and getMin cut fields back out of that text at fixed character positions, and
 * getTimeStringCharDay chains these steps. All members are static and the class keeps no state.
 */
package com.taldelix.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Prefix added by most price formatters, and removed again by getFloatPriceNoYuan.
	 */
	public static final String YUAN = "￥";
	/**
	 * Prefix used only by getTwoFloatPriceYellow, in place of YUAN.
	 */
	public static final String EXCLUSIVE_YUAN = "新人专享价:￥";

	public static final String DESCRIPTOR = "com.umeng.share";

	public static final String FLOAT_NUM2 = "%.2f"; // 保留2位小数

	/**
	 * 截取字符串 转化格式 利用html方式
	 *
	 * @param price
	 * @return
	 */
	public static String getPriceHtml(String price, String color, boolean isBold) {
		// The colour is inserted unquoted, and the bold tag wraps outside the font tag: ("9.9",
		// "#ff0000", true) gives "<b><font color=#ff0000>9.9</font></b>". A null price throws from
		// the StringBuffer constructor.
		StringBuffer sb = new StringBuffer(price);
		sb.insert(0, "<font color=" + color + ">");
		sb.append("</font>");
		if (isBold) {
			sb.insert(0, "<b>");
			sb.append("</b>");
		}

		return sb.toString();
	}

	/**
	 * 已知整型 添加前缀和后缀
	 *
	 * @param price
	 * @param isYuan
	 * @return
	 */
	public static String getIntPrice(float price, boolean isYuan) {
		try {
			// %.0f rounds half up, so 2.5f gives "3", or "￥3" when isYuan is true.
			String n = String.format("%.0f", price);
			n = (isYuan ? YUAN : "") + n;
			return n;
		} catch (Exception e) {
			e.printStackTrace();
			return (isYuan ? YUAN : "") + "0";
		}
	}

	public static String getFloatBy2Num(float f){
		// new BigDecimal(float) widens the float to double and keeps its exact binary value, so
		// rounding applies to that value: 2.675f is stored just under 2.675 and becomes 2.67. The
		// result goes through Float.toString, so no zeros are padded: 3f gives "3.0".
		BigDecimal b = new BigDecimal(f);
		float f1 =b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return f1+"";
	}

	/**
	 * 已知浮点型 保留一位或两位小数，整数不带小数 去掉小数点后面的零
	 *
	 * @param price
	 * @return
	 */
	public static String getOneFloatPrice(float price) {
		try {
			// Formats with two decimals first. A trailing 0 means one decimal is enough, and a
			// trailing ".0" after that means none. So 12.3f goes "12.30" then "12.3"; 12f goes
			// "12.00", "12.0", then "12"; 12.34f keeps "12.34".
			String n = String.format("%.2f", price);
			if (n.endsWith("0")) {
				n = String.format("%.1f", price);
			}

			if (n.endsWith(".0")) {
				n = String.format("%.0f", price);
			}

			return YUAN + (n);

		} catch (Exception e) {
			e.printStackTrace();
			return YUAN + "0";
		}
	}


	/**
	 * 已知浮点型 保留一位或两位小数，整数不带小数 去掉小数点后面的零
	 *
	 * @param price
	 * @return
	 */

	public static String getTwoFloatPrice(float price, boolean isYuan) {
		// Same trimming as getOneFloatPrice, but YUAN is added only when isYuan is true, and the
		// "0" fallback gets the same prefix.
		try {
			String n = String.format("%.2f", price);
			if (n.endsWith("0")) {
				n = String.format("%.1f", price);
			}

			if (n.endsWith(".0")) {
				n = String.format("%.0f", price);
			}

			n = (isYuan ? YUAN : "") + n;

			return n;

		} catch (Exception e) {
			e.printStackTrace();
			return (isYuan ? YUAN : "") + "0";
		}
	}

	/**
	 * 已知浮点型 保留一位或两位小数，整数不带小数 去掉小数点后面的零
	 *
	 * @param price
	 * @return
	 */

	public static String getTwoFloatPriceNoYuan(float price ) {
		// Same trimming with no prefix at all; on failure it returns "0".
		try {
			String n = String.format("%.2f", price);
			if (n.endsWith("0")) {
				n = String.format("%.1f", price);
			}

			if (n.endsWith(".0")) {
				n = String.format("%.0f", price);
			}

			return n;

		} catch (Exception e) {
			e.printStackTrace();
			return  "0";
		}
	}



	/**
	 * 已知浮点型 保留一位或两位小数，整数不带小数 去掉小数点后面的零
	 *
	 * @param price
	 * @return
	 */

	public static String getTwoFloatPrice(float price) {
		// Gives the same result as getOneFloatPrice: the trimmed amount, always prefixed with
		// YUAN.
		try {
			String n = String.format("%.2f", price);
			if (n.endsWith("0")) {
				n = String.format("%.1f", price);
			}

			if (n.endsWith(".0")) {
				n = String.format("%.0f", price);
			}

			return YUAN + (n);

		} catch (Exception e) {
			e.printStackTrace();
			return YUAN + "0";
		}
	}

	/**
	 * 已知浮点型 固定保留两位小数
	 *
	 * @param price
	 * @return
	 */

	public static String getTwoFloatPrice2(float price) {
		try {
			// No trimming here: there are always two decimals, so 5f gives "￥5.00" and 12.3f gives
			// "￥12.30".
			String n = String.format("%.2f", price);
			return YUAN + (n);

		} catch (Exception e) {
			e.printStackTrace();
			return YUAN + "0";
		}
	}

	/**
	 * 已知浮点型 保留一位或两位小数，整数不带小数 去掉小数点后面的零
	 *
	 * @param price
	 * @return
	 */

	public static String getTwoFloatPriceYellow(float price) {
		try {
			// Same trimming as getOneFloatPrice, but the prefix is EXCLUSIVE_YUAN, including on
			// the "0" fallback.
			String n = String.format("%.2f", price);
			if (n.endsWith("0")) {
				n = String.format("%.1f", price);
			}
			if (n.endsWith(".0")) {
				n = String.format("%.0f", price);
			}
			return EXCLUSIVE_YUAN + (n);

		} catch (Exception e) {
			e.printStackTrace();
			return EXCLUSIVE_YUAN + "0";
		}
	}

	/**
	 * 已知字符串型 去掉 "￥"符号
	 *
	 * @param price
	 * @return
	 */
	public static Float getFloatPriceNoYuan(String price) {
		// Removes every YUAN sign and trims spaces before parsing, so "￥ 12.5" gives 12.5. Null
		// input, or text that is still not a number after stripping, throws instead of returning a
		// default.
		if (price.contains(YUAN)) {
			price = price.replace(YUAN, "").trim();
		}

		return Float.parseFloat(price);
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param time
	 * @return
	 */
	public static String getTimeString(long time) {

		// The argument is in seconds since the epoch, so it is scaled by 1000 to the milliseconds
		// Date expects. The text uses the device's default time zone. A new formatter is built on
		// each call, so no SimpleDateFormat is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time * 1000l));
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param time
	 * @return
	 */
	public static String getTimeStringWithDay(long time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(time * 1000l));
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param time
	 * @return
	 */
	public static String getTimeStringWithMin(long time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(time * 1000l));
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param time
	 * @return
	 */
	public static String getTimeStringOnlyWithMin(long time) {

		// Uses the same pattern as getTimeStringWithMin.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(time * 1000l));
	}

	/**
	 * 从时间字符串获取小时
	 *
	 * @param time
	 * @return
	 */
	public static int getHour(String time) {
		// Characters 11 and 12 hold HH in a "yyyy-MM-dd HH:mm..." string. Shorter input throws
		// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		return Integer.parseInt(time.substring(11, 13));
	}

	/**
	 * 从时间字符串获取小时
	 *
	 * @param time
	 * @return
	 */
	public static String getHourStr(String time) {
		// Takes the same slice as getHour, but keeps it as text so a leading zero stays, for
		// example "09".
		return time.substring(11, 13);
	}


	/**
	 * 从时间字符串获取年份
	 *
	 * @param time
	 * @return
	 */
	public static int getYsar(String time) {
		// Characters 0 to 3 hold yyyy. getMonth, getDay and getMin read characters 5-6, 8-9 and
		// 14-15 of the same layout.
		return Integer.parseInt(time.substring(0, 4));

	}

	/**
	 * 从时间字符串获取月份
	 *
	 * @param time
	 * @return
	 */
	public static int getMonth(String time) {
		return Integer.parseInt(time.substring(5, 7));
	}

	/**
	 * 从时间字符串获取日期
	 *
	 * @param time
	 * @return
	 */
	public static int getDay(String time) {
		return Integer.parseInt(time.substring(8, 10));
	}

	/**
	 * 从时间字符串获取分钟
	 *
	 * @param time
	 * @return
	 */
	public static int getMin(String time) {
		// Needs at least 16 characters, so it fails on the date-only text from
		// getTimeStringWithDay.
		return Integer.parseInt(time.substring(14, 16));
	}

	/**
	 * 从时间字符串获取分钟
	 *
	 * @param time
	 * @return
	 */
	public static String getMinStr(String time) {
		return time.substring(14, 16);
	}

	/**
	 * 判断String，如果为null，返回空字符串
	 *
	 * @param s
	 * @return
	 */
	public static String getStringIgnoreNull(String s) {
		return s == null ? "" : s;
	}

	public static int getIntFromString(String num) {
		// Null, non-numeric and out-of-int-range input all fall back to 0, so a returned 0 does
		// not tell a parsed zero apart from a failure.
		int numInt = 0;
		try {
			numInt = Integer.parseInt(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return numInt;
	}

	/**
	 * 判断String 是否为空
	 *
	 * @param s
	 * @return
	 */
	public static boolean isStringEmpty(String s) {
		// A string of only whitespace counts as non-empty.
		return s == null || s.equals("");
	}

	/**
	 * 校验邮箱
	 *
	 * @param strEmail
	 * @return
	 */
	public static boolean isEmail(String strEmail) {
		if (isStringEmpty(strEmail)) {
			return false;
		}
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * 校验电话号码
	 *
	 * @param num
	 * @return
	 */
	public static boolean isMobileNum(String num) {
		if (num == null || num.equals("")) {
			return false;
		}
		// Accepts exactly 11 digits: 1, then 3, 4, 5, 7 or 8, then nine more. Numbers starting 16
		// or 19 fail.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(17[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(num);
		return m.matches();
	}

	/**
	 * 校验验证码
	 *
	 * @param num
	 * @return
	 */
	public static boolean isAuthCode(String num) {
		if (num == null || num.equals("")) {
			return false;
		}
		// Accepts exactly six ASCII digits; leading or trailing spaces make it fail.
		Pattern p = Pattern.compile("^\\d{6}$");
		Matcher m = p.matcher(num);
		return m.matches();
	}

	public static String getLimitStrNum(String str, int num) {
		// Null and empty input both become "", so the result is never null. Longer text keeps num
		// characters plus "...", so ("abcdef", 4) gives "abcd...". Text of length num or less
		// comes back unchanged.
		if (TextUtils.isEmpty(str)) {
			str = "";
		}
		StringBuffer stringBuffer = new StringBuffer(str);
		if (stringBuffer.length() > num) {
			str = stringBuffer.substring(0, num) + "...";
		}
		return str;
	}

	// 根据时间戳得到固定格式的时间 年月日
	public static String getTimeStringCharDay(long servie_time) {
		// Formats the date as yyyy-MM-dd, then parses the parts back to int, so leading zeros
		// drop: a month of 03 and a day of 07 print as 3月 and 7日.
		String timeString = StringUtil.getTimeStringWithDay(servie_time);
		int year = StringUtil.getYsar(timeString);
		int month = StringUtil.getMonth(timeString);
		int day = StringUtil.getDay(timeString);
		return year + "年" + month + "月" + day + "日";
	}

}
