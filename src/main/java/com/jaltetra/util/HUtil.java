/*
 * Static helpers for quoting text, formatting times, converting spreadsheet day numbers, checking
 * numbers and nine-digit ID checksums, and copying javax.json objects into org.json objects.
 */
package com.jaltetra.util;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Set;

import javax.json.JsonObject;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HUtil {
	private static final String SINGLE_QUOTE = "'";

	/**
	 * Strips at most one leading and one trailing double quote, then wraps the text in single
	 * quotes. For example, "abc" in double quotes becomes 'abc'. Existing single quotes are kept,
	 * and null text throws.
	 */
	public static String getStringInSingleQuote(String text) {
		String lText = text;
		if (text.startsWith("\"")) {
			lText = lText.substring(1);
		}
		if (lText.endsWith("\"")) {
			lText = lText.substring(0, lText.length() - 1);
		}
		
		lText = SINGLE_QUOTE + lText + SINGLE_QUOTE;

		return lText;
	}

	/**
	 * Removes one layer of double quotes, then one layer of single quotes. For example, 'x' inside
	 * double quotes becomes x.
	 */
	public static String getStringNoQuote(String text) {
		String lText = text;
		if (text.startsWith("\"")) {
			lText = lText.substring(1);
		}
		if (lText.endsWith("\"")) {
			lText = lText.substring(0, lText.length() - 1);
		}
		if (lText.startsWith(SINGLE_QUOTE)) {
			lText = lText.substring(1);
		}
		if (lText.endsWith(SINGLE_QUOTE)) {
			lText = lText.substring(0, lText.length() - 1);
		}
		return lText;
	}

	public static String getFormattedCurrentTime() {
		return getSQlDateFromLong(System.currentTimeMillis());
	}

	
	public static String getSQlDateFromLong(long timeinlong) {
		Date dt=new Date(timeinlong);
		// Formats in the JVM default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentTime = sdf.format(dt);
		return currentTime;
	}

	public static String getSQlDateFromExcelDate(int days) {
		LocalDate start = LocalDate.of(1900, 1, 1);
		// The result is the start day plus days minus 2. For example, days 2 gives the start day
		// itself.
		LocalDate date = start.plusDays(days).minusDays(2);

		DateTimeFormatter sdf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		date.format(sdf);

		// The returned text comes from LocalDate.toString, which is ISO yyyy-MM-dd.
		String currentTime = date.toString();
		return currentTime;
	}

	public static String convertToUTF8(String s) {
		String out = null;
		try {
			out = new String(s.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return out;
	}

	/**
	 * Rejects null and anything starting with "0", so "0" and "0.5" give false. Anything else
	 * Double.parseDouble accepts passes, such as "1e3", "NaN" or text with surrounding spaces.
	 */
	public static boolean isNumeric(String strNum) {
		if (strNum == null) {
			return false;
		}
		if (strNum.startsWith("0")) {
			return false;
		}
		try {
			Double.parseDouble(strNum);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * The trimmed text must be exactly nine digits. Digits are weighted 1,2,1,2,..., two-digit
	 * products are replaced by their digit sum, and the total must be divisible by 10. For
	 * example, "000000018" gives 1*2 + 8*1 = 10, which is valid; null input throws.
	 */
	public static boolean isIsraeliIdNumber(String pId) {
		String id = pId.trim();
		final int ID_ISRAELI_LEN = 9;
		if (id.length() != ID_ISRAELI_LEN) {
			return false;
		}
		char[] list = id.toCharArray();
		int index = 1;
		int total = 0;
		for (char c : list) {
			if (!Character.isDigit(c)) {
				return false;
			}
			int a = Integer.parseInt("" + c);
			int mul = a * index;
			if (mul < 10) {
				total += mul;
			} else {
				// A product is at most 9*2 = 18, so tens is 1 here. For example, 7*2 = 14 adds 1 +
				// 4 = 5.
				int tens = mul / 10;
				int d = (mul - tens * 10);
				total += (tens + d);
			}
			if (index == 1) {
				index = 2;
			} else if (index == 2) {
				index = 1;
			}
		}
		return (total % 10 == 0);
	}

	/**
	 * Copies top-level keys; each value becomes its org.json form.
	 */
	public static JSONObject toJSONObject(JsonObject json) {
		JSONObject returnObject = new JSONObject();
		Set<String> keys = json.keySet();
		for (String key : keys) {
			// Each value is written out as JSON text and parsed back, so nested objects, arrays,
			// numbers and nulls become their org.json types.
			returnObject.put(key, new JSONTokener(String.valueOf(json.get(key))).nextValue());
		}
		return returnObject;
	}

	public static void main(String[] args) {
		
		System.out.println(getStringInSingleQuote("\'{\"aa\": bb}\'"));
	}

}
