/*
 * Tests HRecord and HTable against a test database that is reset before each test. A full-text
 * search over one column must return rows with the best match first, and repeated truncates must
 * empty the tables without stalling.
 */
package com.jaltetra.rest;

import static org.junit.Assert.assertEquals;

import com.jaltetra.jaxrs.model.HRecord;
import com.jaltetra.jaxrs.model.HTable;

import org.junit.Before;
import org.junit.Test;

public class HRecordTest {

	@Before
	public void reset() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void fullTextSearchGivesTheBestMatchFirst() throws Exception {
		HRecord hr = new HRecord(TestDatabase.SCHEMA, "test_notes");
		hr.runFullTestSearch("body", "apple");
		String ids = "";
		while (hr.next()) {
			ids += hr.getValue("u_id") + ",";
		}
		hr.close();
		assertEquals("n2,n1,", ids);
	}

	@Test(timeout = 30000)
	public void truncateEmptiesTheTableAndHandsItsConnectionBack() throws Exception {
		// Runs twenty-one rounds under the timeout, and each round also truncates test_none, which
		// other tests expect to fail. Every truncate must therefore hand its connection back,
		// whether it succeeds or fails.
		for (int i = 0; i < 21; i++) {
			new HTable(TestDatabase.SCHEMA, "test_none").truncate();
			new HTable(TestDatabase.SCHEMA, "test_notes").truncate();
		}
		assertEquals("0", TestDatabase.value("SELECT COUNT(*) FROM $test_notes"));
	}
}
