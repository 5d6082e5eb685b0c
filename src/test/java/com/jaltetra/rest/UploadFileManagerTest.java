/*
 * Tests the upload helpers of BaseUploadFileManager by calling them on this subclass. writeToFile
 * decodes base64 from either a data URL string or a MIME-encoded stream into a file, and read and
 * readcsv import spreadsheet or CSV rows into test_people. TEMPLATE maps 1-based column positions
 * to target columns, and an optional extra map gives fixed values stored with every imported row.
 */
package com.jaltetra.rest;

import static com.jaltetra.rest.TestDatabase.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.jaltetra.db.access.BaseUploadFileManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

/**
 * A caller's upload manager: saves uploads and imports files into test_people.
 */
public class UploadFileManagerTest extends BaseUploadFileManager {
	private static final Map<Integer, String> TEMPLATE = Map.of(1, "name", 2, "qty", 3, "born", 4, "city", 5, "phone");

	@Before
	public void reset() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void dataUrlTextIsSavedDecoded() throws Exception {
		File file = File.createTempFile("upload", ".txt");
		// Drops the data URL prefix up to the comma and base64-decodes the rest.
		writeToFile("data:text/plain;base64," + Base64.getEncoder().encodeToString("hello".getBytes()), file.getPath());
		assertEquals("hello", Files.readString(file.toPath()));
	}

	@Test
	public void mimeStreamIsSavedDecoded() throws Exception {
		byte[] data = new byte[5000];
		new Random(7).nextBytes(data);
		File file = File.createTempFile("upload", ".bin");
		// The MIME encoder breaks its output into lines, so decoding 5000 random bytes must skip
		// those line breaks.
		writeToFile(new ByteArrayInputStream(Base64.getMimeEncoder().encode(data)), file.getPath());
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
	}

	@Test(timeout = 30000)
	public void xlsxFirstSheetIsImported() throws Exception {
		File file = File.createTempFile("people", ".xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			XSSFSheet sheet = workbook.createSheet();
			Object[] header = { "Name", "Qty", "Born", "City" };
			// The second row leaves Qty blank and adds a fifth cell past the header, which
			// TEMPLATE maps to phone.
			Object[] dan = { "Dan", null, 44201, "Jaffa", 9721234567L };
			// Rows 2 to 22 repeat fixed values, giving 22 data rows under one header row.
			for (int r = 0; r < 23; r++) {
				Object[] cells = r == 0 ? header : r == 1 ? dan : new Object[] { "P" + r, 1.5, 44197, "Haifa" };
				XSSFRow row = sheet.createRow(r);
				for (int c = 0; c < cells.length; c++) {
					if (cells[c] instanceof String) {
						row.createCell(c).setCellValue((String) cells[c]);
					} else if (cells[c] != null) {
						row.createCell(c).setCellValue(((Number) cells[c]).doubleValue());
					}
				}
			}
			workbook.write(out);
		}
		// Importing into test_none surfaces as an SQLException.
		assertThrows(SQLException.class, () -> read(TestDatabase.SCHEMA, "test_none", file.getPath(), TEMPLATE, true));
		read(TestDatabase.SCHEMA, "test_people", file.getPath(), TEMPLATE, Map.of("source", "upload"), true);
		assertEquals("22", value("SELECT COUNT(*) FROM $test_people WHERE source='upload'"));
		// A blank cell is stored as NULL, a numeric Born cell is read as an Excel day number, and
		// a ten-digit number keeps all its digits.
		assertNull(value("SELECT qty FROM $test_people WHERE name='Dan'"));
		assertEquals("2021-01-05 Jaffa 9721234567", value("SELECT CONCAT(DATE(born), ' ', city, ' ', phone) FROM $test_people WHERE name='Dan'"));
		assertEquals("1.50 2021-01-01", value("SELECT CONCAT(qty, ' ', DATE(born)) FROM $test_people WHERE name='P2'"));
	}

	@Test(timeout = 30000)
	public void csvIsImported() throws Exception {
		File file = File.createTempFile("people", ".csv");
		Files.writeString(file.toPath(), "Name,Qty,Born,City\n" + "Ida,1,44197,Acre\n".repeat(21), StandardCharsets.UTF_8);
		// Twenty-one data rows aimed at test_none must fail with an SQLException.
		assertThrows(SQLException.class, () -> readcsv(TestDatabase.SCHEMA, "test_none", file.getPath(), TEMPLATE, Map.of(), true));
		// The second data row has a Born value that is not a number, so the import throws, yet the
		// rows before and after it are still stored.
		Files.writeString(file.toPath(), "Name,Qty,Born,City,Phone\nEve,2.5,44197,Acre,97252.5\nKim,1,soon,Acre\nGil,3,44198,Lod\n", StandardCharsets.UTF_8);
		assertThrows(SQLException.class, () -> readcsv(TestDatabase.SCHEMA, "test_people", file.getPath(), TEMPLATE, Map.of("source", "csv"), true));
		assertEquals("Eve,Gil", value("SELECT GROUP_CONCAT(name ORDER BY name) FROM $test_people WHERE source='csv'"));
		// A row shorter than the header still imports, and decimals in Qty and Phone keep their
		// fractions.
		assertEquals("2.50 2021-01-01 Acre 97252.5", value("SELECT CONCAT(qty, ' ', DATE(born), ' ', city, ' ', phone) FROM $test_people WHERE name='Eve'"));
	}
}
