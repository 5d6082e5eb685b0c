package com.jaltetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.json.Json;

import org.junit.Test;

public class HUtilTest {

	@Test
	public void israeliIdNumbersPassTheChecksum() {
		assertTrue(HUtil.isIsraeliIdNumber("123456782"));
		assertFalse(HUtil.isIsraeliIdNumber("123456789"));
		assertFalse(HUtil.isIsraeliIdNumber("12345678"));
	}

	@Test(expected = NumberFormatException.class)
	public void israeliIdWithANonDigitThrows() {
		HUtil.isIsraeliIdNumber("12345678a");
	}

	@Test
	public void excelDayNumberBecomesADate() {
		assertEquals("2021-01-01", HUtil.getSQlDateFromExcelDate(44197));
	}

	@Test
	public void quotingSwapsDoubleQuotesForSingle() {
		assertEquals("'abc'", HUtil.getStringInSingleQuote("\"abc\""));
		assertEquals("x", HUtil.getStringNoQuote("'x'"));
	}

	@Test
	public void missingKeysGiveDefaults() {
		HJSONObject json = new HJSONObject(Json.createObjectBuilder().add("name", "Ada").build());
		assertEquals("Ada", json.getString("name"));
		assertEquals("", json.getString("city"));
		assertEquals(0, json.getInt("age"));
		assertFalse(json.getBoolean("admin"));
	}
}
