/*
 * Holds stateless string helpers: phone and company-code checks, a random four-digit code, date
 * parsing and formatting with SimpleDateFormat, email and password checks, and '#' splitting. Each
 * call creates its own formatter, so nothing is shared between threads.
 */
package com.elvidor.hfhp.util;

import android.annotation.SuppressLint;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 * 
 */
public class StringUtil {
	public static boolean isPhoneNumber(String phone){  
		// matches() needs the whole input to fit, so this means exactly 11 digits starting with 1.
		Pattern pat = Pattern.compile("1[0-9]{10}");
		Matcher mat = pat.matcher(phone);
		if(!mat.matches()){
			return false;
		}else{
			return true;
		}
	}
	
	public static boolean isPhone(String phone){ 
		// Only the length and the first two characters are checked. Example: "13abcdefghi" passes.
		if(phone.length() == 11){
			String startP = phone.substring(0,2);
			if(startP.equals("13") || startP.equals("15") || startP.equals("17") || startP.equals("18")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public static boolean isCompCode(String phone){  
		// Exactly eight digits, nothing else.
		Pattern pat = Pattern.compile("[0-9]{8}");
		Matcher mat = pat.matcher(phone);
		if(!mat.matches()){
			return false;
		}else{
			return true;
		}
	}
	
	public static  String getCode() {
		// Four independent digits from 0 to 9, joined as a string, so leading zeros survive, for
		// example "0427".
		Random random = new SecureRandom();
		String n1 = "" + random.nextInt(10);
		String n2 = "" + random.nextInt(10);
		String n3 = "" + random.nextInt(10);
		String n4 = "" + random.nextInt(10);;
		return n1 + n2 +n3 +n4;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date parseStringToDate(String dataStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// On a ParseException the trace is printed and null is returned, so callers must check
			// for null.
			date = format.parse(dataStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String formatDateToString(Date date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = format.format(date);
		return dateStr;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String formatDateToString(Date date, String formatStr){
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		String dateStr = format.format(date);
		return dateStr;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date parseIntToDate(int year,int month) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		Date date = null;
		try {
			// The month is zero-padded first. Example: year 2020 and month 3 give "2020-03".
			date = format.parse(year+"-"+handleMonth(month+""));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date parseIntToDate(String dateStr, String format) {
		SimpleDateFormat dataFormat = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = dataFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	private static String handleMonth(String month){
		String result = null;
		// Only the length is checked. "3" becomes "03", "12" stays as it is, and "123" would
		// become "0123".
		if(month.length()!=2){
			result = "0" + month;
		}else{
			result = month;
		}
		return result;
	}

	public static boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z0-9]+([._\\-]*[a-zA-Z0-9])*@([a-zA-Z0-9]+[-a-zA-Z0-9]*[a-zA-Z0-9]+.){1,63}[a-zA-Z0-9]+$";
		return strEmail.matches(strPattern);
	}

	public static boolean checkPwd(String pwd) {

		// The space check runs first because the length pattern alone would accept spaces.
		if (pwd.contains(" ")) {
			return false;
		}
		// Any 6 to 18 characters. The dot does not match line terminators.
		return pwd.matches("^.{6,18}$");
	}
	
	public static List<String> parseStringToList(String url){
		List<String> list = new ArrayList<String>();
		// split drops trailing empty strings, so "a#b#" gives [a, b]. Arrays.asList returns a
		// fixed-size list: add or remove throws UnsupportedOperationException.
		list = Arrays.asList(url.split("#"));
		return list;
	}
}
