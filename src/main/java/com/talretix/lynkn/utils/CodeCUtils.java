/*
 * Static helpers for strings exchanged with the app. encode turns text into Base64 of its RC4
 * encryption, and decode reverses that using the same key literal, so the two must keep matching
 * keys. The remaining methods parse small codes, check user input, and cut fixed-position fields
 * out of a formatted string.
 */
package com.talretix.lynkn.utils;

import java.io.UnsupportedEncodingException;

public class CodeCUtils {
	/**
	 * 加密
	 * 
	 * @param content
	 *            需要加密的内容
	 */
	public static String encode(String content)
			throws UnsupportedEncodingException {
		byte[] rcdata = null;
		content = new String(content.getBytes("utf-8"), "utf-8");
		rcdata = RC4.encry_RC4_byte(content, "RC4_KEY_PLACEHOLDER");
		// Base64 turns the raw RC4 bytes into text that can be sent or stored as a string.
		String encodeContent = Base64.encode(rcdata);
		return encodeContent;
	}

	/**
	 * 解密
	 * 
	 * @param content
	 *            待解密内容
	 */
	public static String decode(String content)
			throws UnsupportedEncodingException {
		String decodeContent = RC4.decry_RC4(Base64.decode(content),
				"RC4_KEY_PLACEHOLDER");
		return decodeContent;
	}

	/**
	 * String 转 int 处理
	 * 
	 * 
	 * **/
	public static int stringToint(String iRstring) {
		// Anything other than "-1" and "1" to "7" returns 0, including "0", "8" and " 1"; a null
		// argument throws NullPointerException.
		int iRint = 0;
		if (iRstring.equals("-1")) {

			iRint = -1;
		} else if (iRstring.equals("1")) {
			iRint = 1;
		} else if (iRstring.equals("2")) {

			iRint = 2;
		} else if (iRstring.equals("3")) {

			iRint = 3;
		} else if (iRstring.equals("4")) {

			iRint = 4;
		} else if (iRstring.equals("5")) {

			iRint = 5;
		} else if (iRstring.equals("6")) {

			iRint = 6;
		} else if (iRstring.equals("7")) {

			iRint = 7;
		}
		return iRint;

	}

	/**
	 * 检查空格
	 * 
	 * 
	 * **/
	public static boolean checkNull(String code) {
		boolean isNull = false;
		// Returns true when the string contains at least one ASCII space; tabs do not count, and
		// an empty string returns false.
		if (code.contains(" ")) {
			isNull = true;
		} else {
			isNull = false;
		}
		return isNull;
	}

	/**
	 * 检查密码长度是否超出范围
	 * 
	 * 
	 * **/
	public static boolean passwordLength(String code) {
		// Returns true when the length is out of range; for example, length 4 or 21 gives true,
		// and any length from 5 to 20 gives false.
		if ((code.length() < 5 || code.length() > 20)) {
			return true;
		}else{
			return false;
		}
	}	
	
	

	/**
	 * 设备名称
	 * 
	 * 
	 * **/
	public static String getDevName(String str) {
		// Returns the characters at indexes 20 to 29; the input must be at least 30 characters
		// long, or StringIndexOutOfBoundsException is thrown.
		return str.substring(20, 30);
	}
	/**
	 * 设备月份
	 * 
	 * 
	 * **/
	public static String getDevMonth(String str) {
		// The field getters assume two-digit fields at fixed indexes, each separated by one
		// character: month at 5–6, day at 8–9, hour at 11–12 and minute at 14–15.
		return str.substring(5, 7);
	}
	/**
	 * 抓取月份天数
	 * 
	 * 
	 * **/
	public static String getDevDay(String str) {
		return str.substring(8, 10);
	}
	
	/**
	 * 抓取月份小时
	 * 
	 * 
	 * **/
	public static String getDevHour(String str) {
		
		return str.substring(11, 13);
	}
	
	/**
	 * 抓取月份分钟
	 * 
	 * 
	 * **/
	public static String getDevMinute(String str) {
		return str.substring(14, 16);	}
	/**
	 * 判断文件是否为照片
	 * **/
	public static String getVideoOrPic(String str){
		// Any string containing ".png" anywhere returns "p"; everything else, including ".jpg"
		// names, returns "v".
		if (str.contains(".png")){
			return "p";
		}
		return "v";
		
		
	}
	
}
