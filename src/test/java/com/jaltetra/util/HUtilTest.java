/*
 * Unit tests for the HUtil checksum, date, quote and JSON helpers, and for the defaults
 * HJSONObject gives on missing keys.
 */
package com.jaltetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.json.Json;

import org.json.JSONObject;
import org.junit.Test;

public class HUtilTest {

	@Test
	public void israeliIdNumbersPassTheChecksum() {
		// Nine digits with a valid check digit pass, while a wrong last digit, only eight digits
		// or a letter fail.
		assertTrue(HUtil.isIsraeliIdNumber("123456782"));
		assertFalse(HUtil.isIsraeliIdNumber("123456789"));
		assertFalse(HUtil.isIsraeliIdNumber("12345678"));
		assertFalse(HUtil.isIsraeliIdNumber("12345678a"));
	}

	@Test
	public void excelDayNumberBecomesADate() {
		assertEquals("2021-01-01", HUtil.getSQlDateFromExcelDate(44197));
	}

	@Test
	public void quotingSwapsDoubleQuotesForSingle() {
		// Double quotes around text become single quotes, and getStringNoQuote strips single
		// quotes as well as an outer pair of double quotes.
		assertEquals("'abc'", HUtil.getStringInSingleQuote("\"abc\""));
		assertEquals("x", HUtil.getStringNoQuote("'x'"));
		assertEquals("x", HUtil.getStringNoQuote("\"'x'\""));
		assertEquals("abc", HUtil.convertToUTF8("abc"));
	}

	@Test
	public void missingKeysGiveDefaults() {
		// Missing keys read as an empty string, 0 or false instead of throwing, and toJSONObject
		// copies javax.json values into an org.json object.
		HJSONObject json = new HJSONObject(Json.createObjectBuilder().add("name", "Ada").build());
		assertEquals("Ada", json.getString("name"));
		assertEquals("", json.getString("city"));
		assertEquals(0, json.getInt("age"));
		assertFalse(json.getBoolean("admin"));
		JSONObject copy = HUtil.toJSONObject(Json.createObjectBuilder().add("name", "Ada").add("age", 36).build());
		assertEquals("Ada", copy.getString("name"));
		assertEquals(36, copy.getInt("age"));
	}
}
