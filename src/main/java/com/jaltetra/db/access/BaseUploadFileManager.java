/*
 * Saves base64 uploads to disk and imports the rows of an .xlsx sheet or a comma-separated file
 * into one database table. Both importers turn each row into a map from column name to text, using
 * template to map 1-based column positions to names. They then open a new record through
 * HRecord.createNew, convert each value by the column type HRecord reports, add extraFields and
 * call insertRow. Each row gets its own HRecord, closed after the attempt whether or not the
 * insert worked; the three-argument read passes an empty extraFields map.
 */
package com.jaltetra.db.access;

import com.jaltetra.jaxrs.model.HRecord;
import com.jaltetra.jaxrs.model.ISQLDataType;
import com.jaltetra.util.HUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class BaseUploadFileManager extends BaseDBManager {

	/**
	 * Matched against the name of the cell type enum in read, so each must equal a CellType
	 * constant name.
	 */
	private static final String STRING = "STRING";
	private static final String NUMERIC = "NUMERIC";
	protected static final String FILE ="file";

	protected void writeToFile(String fileData, String uploadedFileLocation) throws IOException {
		File uploadedFile = new File(uploadedFileLocation);
		FileOutputStream out = null;
		try {
			// Drops everything up to the first comma, such as a data URL header; with no comma
			// indexOf gives -1, the substring starts at 0 and the whole string is decoded. The
			// MIME decoder ignores line breaks.
			String base64Data = fileData.substring(fileData.indexOf(",") + 1);
			// Opened before decoding, so input that is not valid base64 still leaves an empty file
			// at the location.
			out = new FileOutputStream(uploadedFile);
			byte[] bytes = base64Data.getBytes();
			byte[] byteArray = Base64.getMimeDecoder().decode(bytes);
			out.write(byteArray);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}

	@Override
	protected String convertToUTF8(String s) {
		String out = null;
		try {
			// Encoding to UTF-8 and decoding as UTF-8 gives back the same text for well-formed
			// strings, while a lone surrogate comes back as '?'. A null argument throws.
			out = new String(s.getBytes(StandardCharsets.UTF_8.name()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		System.out.println(out);
		return out;
	}

	/**
	 * Decodes while copying, 1024 bytes at a time, so the whole upload is never held in memory;
	 * malformed base64 surfaces as an IOException from read. Only the output stream is closed
	 * here, and the caller still owns uploadedInputStream.
	 */
	protected void writeToFile(InputStream uploadedInputStream, String uploadedFileLocation) throws IOException {
		OutputStream out = new FileOutputStream(new File(uploadedFileLocation));
		InputStream decodedInputStream = Base64.getMimeDecoder().wrap(uploadedInputStream);
		int read = 0;
		byte[] bytes = new byte[1024];
		try {
			while ((read = decodedInputStream.read(bytes)) != -1) {
				out.write(bytes, 0, read);
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	@SuppressWarnings("resource")
	protected void read(String schema, String tableName, String fileName, Map<Integer, String> template,
			boolean skipFirstRow) throws SQLException, IOException {
		Map<String,String> extraFields  = new HashMap<String,String>();
		read(schema, tableName, fileName, template, extraFields, skipFirstRow);
	}
	/**
	 * Reads only the first sheet of the workbook, maps cell positions through the template and
	 * inserts one row per sheet row. A row that can't be stored is skipped, and the last such
	 * failure is thrown once every row has been tried.
	 */
	@SuppressWarnings("resource")
	protected void read(String schema, String tableName, String fileName, Map<Integer, String> template,
			Map<String,String> extraFields , boolean skipFirstRow) throws SQLException, IOException {
		
		FileInputStream file = new FileInputStream(new File(fileName));

		XSSFWorkbook workbook = new XSSFWorkbook(file);

		XSSFSheet spreadsheet = workbook.getSheetAt(0);
		Exception failure = null;
		try {

			Iterator<Row> rowIterator = spreadsheet.iterator();
			int rowIndex = 0;
			while (rowIterator.hasNext()) {
				ResultSet rs = null;
				try {
					// With skipFirstRow the header is consumed inside the first pass, so that pass
					// calls next twice. On a sheet with only a header the second call throws, and
					// the inner catch ends the loop without recording a failure.
					if (rowIndex == 0 && skipFirstRow) {
						rowIterator.next();
					}
					rowIndex++;
					XSSFRow row = (XSSFRow) rowIterator.next();
					Iterator<Cell> cellIterator = row.cellIterator();
					Map<String, String> valueMap = new HashMap<String, String>();
					while (cellIterator.hasNext()) {
						Cell cell = cellIterator.next();
						// Template keys are 1-based, so column A looks up key 1. When two columns
						// map to the same name, the later cell in the row wins.
						int col = cell.getColumnIndex() + 1;
						String enc = "";
						// Only numeric and string cells are kept; formula, boolean and blank cells
						// add no value.
						switch (cell.getCellType().toString()) {
						case NUMERIC:
							double numericVal = cell.getNumericCellValue();
							// String.valueOf writes whole numbers with a fraction, 12 as "12.0",
							// and values of 10^7 or more in exponent form, 10000000 as "1.0E7".
							enc = String.valueOf(numericVal);
							String column_name = template.get(col);
							if (column_name != null) {
								valueMap.put(column_name, enc);
							}
							break;
						case STRING:
							enc = cell.getStringCellValue();
							column_name = template.get(col);
							if (column_name != null) {
								valueMap.put(column_name, enc);
							}
							break;
						}
					}
					HRecord hr = new HRecord(schema, tableName);
					try {
						rs = hr.createNew();
						for (String key : valueMap.keySet()) {
							String value = valueMap.get(key);
							String rsType = hr.getColumnType(key);
							if (rsType.equals(ISQLDataType.DATETIME)) {
								// Dates arrive as Excel day serials; the cast drops the time
								// fraction, so 45000.75 becomes day 45000. A non-numeric value
								// throws here and is recorded as the row's failure.
								double dtint = Double.parseDouble(value);
								int days = (int) dtint;
								String currentTime = HUtil.getSQlDateFromExcelDate(days);
								rs.updateString(key, currentTime);
							} else if (rsType.equals(ISQLDataType.VARCHAR)) {
								// Numeric text in a varchar column loses only a zero fraction, so the
								// cell value "12.0" is stored as "12" and "3.9" as "3.9".
								if (HUtil.isNumeric(value)) {
									String val0 = new BigDecimal(value).stripTrailingZeros().toPlainString();
									rs.updateString(key, val0);
								} else {
									rs.updateString(key, convertToUTF8(value));
								}
							} else {
								rs.updateString(key, convertToUTF8(value));
							}
						}
						// Applied after the sheet values, so an extra field overwrites a sheet
						// column of the same name.
						if (extraFields.size() > 0) {
							for (String key : extraFields.keySet()) {
								rs.updateString(key, extraFields.get(key));
							}
						}
						rs.insertRow();
						rs.close();
					} catch (Exception e) {
						e.printStackTrace();
						failure = e;
					} finally {
						hr.close();
					}
				} catch (Exception e) {
					if (rs != null && !rs.isClosed()) {
						rs.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			file.close();
			workbook.close();
		}
		// Thrown after the file and workbook are closed, as an SQLException with the last row
		// failure as its cause.
		if (failure != null) {
			throw new SQLException(failure.getMessage(), failure);
		}
	}
	
	/**
	 * Plain comma split with no quote handling: a quoted field that holds a comma becomes two
	 * columns, and only double-quote characters are removed later. Failed rows are handled as in
	 * read.
	 */
	@SuppressWarnings("resource")
	protected void readcsv(String schema, String tableName, String fileName, Map<Integer, String> template,
			Map<String,String> extraFields , boolean skipFirstRow) throws SQLException, IOException {
		String thisLine;
		FileInputStream fileReader = new FileInputStream(fileName);
		// The reader decodes as UTF-8 and keeps a leading byte-order mark, so without skipFirstRow
		// that mark ends up in the first field of the first line.
		InputStreamReader inputReader = new InputStreamReader(fileReader, "UTF-8");
		BufferedReader csvReader = new BufferedReader(inputReader);
		int rowIndex = 0;
		Exception failure = null;
		try {
			while ((thisLine = csvReader.readLine()) != null) {
				ResultSet rs = null;
				try {
					// The header is skipped by continue; rowIndex moves past 0, so only the first
					// line is dropped.
					if (rowIndex == 0 && skipFirstRow) {
						rowIndex++;
						continue;
					}
					rowIndex++;
					// String.split drops trailing empty fields, so "a,b,," gives two values and
					// the last two template columns get no update, while an empty field in the
					// middle is stored as an empty string.
					String [] line = thisLine.split(",");
					int col = 1;
					Map<String, String> valueMap = new HashMap<String, String>();
					for (String enc:line) {
						String column_name = template.get(col);
						if (column_name != null) {
							valueMap.put(column_name, enc);
						}
						col++;
					}
					HRecord hr = new HRecord(schema, tableName);
					try {
						rs = hr.createNew();
						for (String key : valueMap.keySet()) {
							String value = valueMap.get(key);
							String rsType = hr.getColumnType(key);
							// A DATETIME column needs an Excel day serial such as 45000 or 45000.5
							// in the file; a formatted date fails parseDouble and becomes the
							// row's failure.
							if (rsType.equals(ISQLDataType.DATETIME)) {
								double dtint = Double.parseDouble(value);
								int days = (int) dtint;
								String currentTime = HUtil.getSQlDateFromExcelDate(days);
								rs.updateString(key, currentTime);
							} else if (rsType.equals(ISQLDataType.VARCHAR)) {
								if (HUtil.isNumeric(value)) {
									String val1 = new BigDecimal(value).stripTrailingZeros().toPlainString();
									val1 = val1.replaceAll("\"", "");
									rs.updateString(key, val1);
								} else {
									String val0 = value.replaceAll("\"", "");
									rs.updateString(key, val0);
								}
							} else {
								// Other column types get the raw text, quotes included, and unlike
								// read this skips convertToUTF8.
								rs.updateString(key, value);
							}
						}
						if (extraFields.size() > 0) {
							for (String key : extraFields.keySet()) {
								rs.updateString(key, extraFields.get(key));
							}
						}
						rs.insertRow();
						rs.close();
					} catch (Exception e) {
						e.printStackTrace();
						failure = e;
					} finally {
						hr.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (rs != null && !rs.isClosed()) {
						rs.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the wrapped reader and the file stream.
			csvReader.close();
		}
		if (failure != null) {
			throw new SQLException(failure.getMessage(), failure);
		}
	}
}
