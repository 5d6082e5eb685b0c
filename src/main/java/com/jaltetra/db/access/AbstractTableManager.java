/*
 * Builds JSON responses for list views in a UI from view definitions stored in app_view_list and
 * app_view_columns. The central path is the full getViewData: getViewColumnDef turns a view's
 * column rows into a select list and a join clause built from foreign-key metadata, a row count
 * drives the paging metadata, and then a data query is chosen by record_id, either a new record,
 * one record or its dependents, or a filtered page. Rows become JSON objects with repeated u_id
 * values dropped and score values scaled to percentages, and a dependent view may be fetched by a
 * recursive call.
 */
package com.jaltetra.db.access;

import com.jaltetra.jaxrs.model.HRecord;
import com.jaltetra.jaxrs.model.ICommonStrings;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractTableManager extends BaseDBManager {

	private static final String SECTION = "section";
	private static final String SCORE = "score";
	private static final String EMBED_DISPLAY_COLUMN = "embed_display_column";
	private static final String EMBED_TABLE = "embed_table";
	private static final String EMBEDED_VIEW = "embeded_view";
	private static final String ALIGN = "align";

	// Quotes a column name, or each part of table.column, as an identifier.
	private static String quoteColumn(String name) {
		// Backticks inside the name are doubled so it cannot close the quote, and dots split it,
		// so " a.b " becomes `a`.`b`.
		return "`" + name.trim().replace("`", "``").replace(".", "`.`") + "`";
	}

	// A sort such as "price DESC": the column is quoted, and only DESC may follow it.
	private static String orderBy(String sort_by) {
		// Only the first word is taken as the column: "price desc" gives ORDER BY `price` DESC,
		// while "price asc" or "price" sort ascending.
		String[] parts = sort_by.trim().split("\\s+");
		return " ORDER BY " + quoteColumn(parts[0]) + (parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? " DESC" : "");
	}

	/**
	 * Looks up the foreign keys of dbname.table_name in the DBMetaData singleton and appends one
	 * INNER_JOIN fragment per constraint; a constraint missing any of its three names is skipped,
	 * and a table with no entry yields an empty string.
	 */
	protected synchronized String getJoinClause(String dbname, String table_name) {

		String joinClause = "";
		Map<String, ArrayList<Constraint>>  dbmetadataMap = DBMetaData.getInstance().getForeignKeys();
		ArrayList<Constraint> constraints = dbmetadataMap.get(dbname + "." + table_name);
		if(constraints!=null)
		{
			for (Constraint constraint : constraints) {
				String referenced_table_name = constraint.getReferenced_table_name();
				String referenced_column_name = constraint.getReferenced_column_name();
				String column_name = constraint.getColumn_name();
				if ((referenced_table_name == null) || (referenced_column_name == null) || (column_name == null)) {
					continue;
				}
				joinClause = joinClause + String.format(ICommonStrings.INNER_JOIN, dbname,
						referenced_table_name, table_name, column_name, referenced_column_name);
			}
		}
		

		return joinClause;
	}

	/**
	 * Runs a statement that must return a column named rowcount and reads its first row; an
	 * SQLException is printed and -1 returned, while other failures such as a non-numeric count
	 * propagate, and the record is closed in all cases.
	 */
	protected int getRowCount(String dbname, String statement, String tablename) throws Exception {

		HRecord hr = new HRecord(dbname, tablename);
			try {
				hr.query(statement, "");
				hr.next();

				return Integer.parseInt(hr.getValue("rowcount"));
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				hr.close();
			}

		return -1;
	}

	/**
	 * Rows whose isActive is 0 are skipped, and null columns are left out of the row object rather
	 * than written as empty strings.
	 */
	protected JSONObject getTableData(String dbname, String table_name) throws Exception {

		HRecord hr = new HRecord(dbname, table_name);
		JSONObject responseJson = new JSONObject();

		try {
			hr.query("u_id", 0, 1400);
			responseJson.put("data", new JSONArray());
			while (hr.next()) {

				if( hr.getInt("isActive")==0) continue;
				
				JSONObject rowJson = new JSONObject();
				ResultSetMetaData rsmd = hr.getMetaData();
				int columnCount = rsmd.getColumnCount();

				for (int index = 1; index <= columnCount; index++) {

					String colName = rsmd.getColumnName(index);
					String value = hr.getString(index);
					if (value != null) {
						String valueUTF8 = convertToUTF8(value);
						rowJson.put(colName, valueUTF8);
					}
				}
				responseJson.append("data", rowJson);

			}

		} catch (SQLException e) {
			e.printStackTrace();
			// Printing then rethrowing lets the caller still see the failure, and the finally
			// block closes the record either way.
			throw e;
		} finally {
			hr.close();
		}

		return responseJson;
	}

	/*
	 * Returns Json Object of Data to be displayed on a List View in UI The JSON
	 * document consists of 3 main sections: 1. Metadata: paging data and
	 * metadata to be used by UI to adjust the View 2. Data: The actual array of
	 * the data to be displayed 3. Columns_def: A section of Column names and
	 * their format to be displayed
	 */
	protected JSONObject getViewById(String dbname, String view_id, int page, String record_id) throws Exception {

		return getViewData(dbname, view_id, page, record_id);

	}

	protected JSONObject getViewData(String dbname, String view_id, int page) throws Exception {

		return getViewData(dbname, view_id, page, "");

	}

	protected JSONObject getViewData(String dbname, String view_id, int page, String record_id) throws Exception {
		// Defaults: not a dependent view, no sorting, and no like or where filter.
		return getViewData(dbname, view_id, page, record_id, false, "", "", "");
	}

	/**
	 * Appends one definition object per column row, in the view's column order, to
	 * columnsDefJson's "columns" array, and returns the select list first and the join clause
	 * second.
	 */
	protected String[] getViewColumnDef(JSONObject columnsDefJson, String dbname, String view_id) throws Exception {

		HRecord hr = new HRecord(dbname, "app_view_list");

		String statement = String.format(
				"SELECT * FROM "
						+ " `%1$s`.app_view_list INNER JOIN  `%1$s`.app_view_columns ON  `%1$s`.app_view_list.u_id =  `%1$s`.app_view_columns.view_id ",
				dbname);
		String whereClause = String.format(
				" WHERE  `%1$s`.app_view_list.u_id = ? order by `%1$s`.app_view_columns.order",
				dbname);

		statement += whereClause;

		hr.query(statement, "", view_id);

		String colsNames = "";
		String joinClause = "";
		// Table column definition iteration and join statement building

		while (hr.next()) {

			JSONObject columnDefJson = new JSONObject();

			String column_name = hr.getValue("column_name");
			String base_column = hr.getValue("base_column");
			String dependent_column = hr.getValue("dependent_column");
			String dependent_view = hr.getValue("dependent_view");
			String table_name = hr.getValue("table_name");
			String align = hr.getValue(ALIGN);
			String section = hr.getValue(SECTION);
			String embeded_view = hr.getValue(EMBEDED_VIEW);
			String embed_table = hr.getValue(EMBED_TABLE);
			String embed_display_column = hr.getValue(EMBED_DISPLAY_COLUMN);

			// Only the exact string "1" counts as true.
			boolean has_dependent = hr.getValue("has_dependent") .equals( "1"); 

			// The join clause comes from the first row whose table has usable foreign keys; later
			// rows do not replace it.
			if (joinClause.isEmpty()) {
				joinClause = getJoinClause(dbname, table_name);
			}

			columnDefJson.put("column_name", column_name);
			columnDefJson.put("column_display_name", hr.getValue("column_display_name"));
			columnDefJson.put("column_type", hr.getValue("column_type"));
			columnDefJson.put("show", hr.getValue("show"));
			columnDefJson.put("base_column", base_column);
			columnDefJson.put("dependent_column", dependent_column);
			columnDefJson.put("has_dependent", has_dependent);
			columnDefJson.put("dependent_view", dependent_view);
			columnDefJson.put("table_name", table_name);
			columnDefJson.put(SECTION, section);
			columnDefJson.put(ALIGN, align);

			columnDefJson.put(EMBEDED_VIEW, embeded_view);
			columnDefJson.put(EMBED_TABLE, embed_table);
			columnDefJson.put(EMBED_DISPLAY_COLUMN, embed_display_column);

			columnsDefJson.append("columns", columnDefJson);

			// A plain name is selected as table.column; a dotted name is selected as written
			// together with the view table's base column, so a dotted row without a base column
			// stays in the definitions but is not selected.
			if (column_name.indexOf(".") == -1) // Not referenced Column
			{
				// Note that here I use table_name as specified in the view
				// definition not the original
				if (column_name != null) {

					colsNames += table_name + "." + column_name;
					colsNames = colsNames + ", ";
				}
			} else {
				if (base_column == null) {
					continue;
				}

				colsNames += column_name + ",";
				colsNames += table_name + "." + base_column;
				colsNames = colsNames + ", ";
			}
		}
		hr.close();

		// Removes the trailing ", " so "t.a, t.b, " becomes "t.a, t.b".
		if (colsNames.trim().endsWith(",")) {
			colsNames = colsNames.substring(0, colsNames.length() - 2);
		}
		// A view with no selectable columns falls back to selecting every column.
		if (colsNames.trim().isEmpty()) {
			colsNames = "*";
		}

		String retStrings[] = { colsNames, joinClause };

		return retStrings;
	}

	private JSONObject getViewMetaData(JSONObject columnsDefJson, String dbname, String table_name, int page,
			Integer offset) throws Exception {

		int page_size = 20;

		if (page < 1)
			page = 1;
		// With 20 rows a page and 45 rows, page 3 gives offset 40 and limit 59, which is cut to
		// 45; pages is 2 plus 1 for the remainder, so 3, and actual_page is 3.
		offset = Math.max((page - 1) * page_size, 0);
		int limit = page * page_size - 1;

		String countStatment = String.format("select count(*) as rowcount from  `%1$s`. %2$s", dbname, table_name);

		String countStatmentWithCondition = countStatment;

		int totalRow = getRowCount(dbname, countStatmentWithCondition, table_name);

		// A page past the end moves to the last full window: page 5 of 45 rows gives offset 25,
		// limit 45 and actual_page 2, and an empty table gives offset 0, limit 0 and 0 pages.
		if (offset >= totalRow) {
			offset = Math.max(totalRow - page_size, 0);
			limit = totalRow;
		} else if (limit >= totalRow) {
			limit = totalRow;
		}

		// TODO: Add Filter and sortin statemnt here

		// This is the total number of pages
		int pages = Math.floorDiv(totalRow, page_size);
		pages = totalRow % page_size > 0 ? pages + 1 : pages;
		int actual_page = Math.floorDiv(offset, page_size) + 1;

		JSONObject metadataJson = new JSONObject();
		metadataJson.put("record_count", totalRow);
		metadataJson.put("page", actual_page);
		metadataJson.put("pages", pages);
		metadataJson.put("from_rec", offset);
		metadataJson.put("to_rec", limit);
		metadataJson.put("columns_def", columnsDefJson);

		return metadataJson;
	}

	protected void doDelete(String dbname, String table_name, String id) throws Exception {

		HRecord hr = new HRecord(dbname, table_name);
		try {
			// The finally block closes the record even when the delete fails.
			hr.delete(dbname, table_name, id);
		} finally {
			hr.close();
		}

	}

	protected JSONObject getViewData(String dbname, String view_id, int page, String record_id, boolean isDependent,
			String sort_by, String likestring, String wherestring) throws Exception {
		return getViewData(dbname, view_id, page, record_id, isDependent, sort_by, likestring, wherestring, null);

	}

	protected JSONObject getViewData(String dbname, String view_id, int page, String record_id, boolean isDependent,
			String sort_by, String likestring, String wherestring, String preparedStatment) throws Exception {

		int page_size = 20;

		boolean newRecord = false;

		JSONObject responseJson = new JSONObject();
		responseJson.put("data", new JSONArray());

		JSONObject columnsDefJson = new JSONObject();
		columnsDefJson.put("columns", new JSONArray());

		String[] retArray = getViewColumnDef(columnsDefJson, dbname, view_id);

		String colsNames = retArray[0];
		String joinClause = retArray[1];

		// Get Table Name from the first columnDef
		JSONObject viewColumn = columnsDefJson.getJSONArray("columns").getJSONObject(0);
		String table_name = viewColumn.getString("table_name");

		Integer offset = 0;

		// This repeats the paging of getViewMetaData, and only offset is used below, as the start
		// of the LIMIT; page 3 gives LIMIT 40,20.
		offset = Math.max((page - 1) * page_size, 0);
		int limit = page * page_size - 1;

		String countStatment = String.format("select count(*) as rowcount from  `%1$s`. %2$s", dbname, table_name);

		String countStatmentWithCondition = countStatment;

		int totalRow = getRowCount(dbname, countStatmentWithCondition, table_name);

		if (offset >= totalRow) {
			offset = Math.max(totalRow - page_size, 0);
			limit = totalRow;
		} else if (limit >= totalRow) {
			limit = totalRow;
		}

		JSONObject metadataJson = getViewMetaData(columnsDefJson, dbname, table_name, page, offset);
		responseJson.put("metadata", metadataJson);

		// Fetch Data now

		String dataStatement = "select " + colsNames + " from `" + dbname + "`." + table_name + joinClause;

		String dataStatementWithCondition = dataStatement;

		HRecord hrData = null;

		// "-1" creates an empty record and replaces record_id with the new id, which is then
		// queried by u_id; newRecord makes each returned row report that id.
		if (record_id.equals("-1")) {

			hrData = new HRecord(dbname, table_name);
			JSONObject rowJson = new JSONObject();
			try {
				record_id = hrData.createNew(rowJson);
			} finally {
				hrData.close();
			}

			newRecord = true;
			hrData = new HRecord(dbname, table_name);
			String whereClause = table_name + ".u_id='" + record_id + "'";
			hrData.query(whereClause);

		} else if (!record_id.trim().isEmpty()) {

			// For a dependent view, record_id is matched against the dependent column named by the
			// first column definition instead of u_id.
			if (isDependent) {

				String dependentColumn = viewColumn.getString("dependent_column");
				dataStatementWithCondition += (" where " + table_name + "." + dependentColumn + "=?");
			} else {
				dataStatementWithCondition += (" where " + table_name + ".u_id=?");
			}
			hrData = new HRecord(dbname, table_name);

			if (!sort_by.isEmpty()) {

				// The word "default" sorts by the table's u_id.
				if( sort_by.equals("default"))
				{
					sort_by = table_name + ".u_id";
				}
				dataStatementWithCondition += orderBy(sort_by);

			}
			String dataStatementWithPaging = dataStatementWithCondition + " LIMIT " + offset + "," + page_size;

			try {
				hrData.query(dataStatementWithPaging, "", record_id);
			} catch (Exception e) {
				hrData.close();
				throw e;
			}
		} else

		{
			// A given prepared statement is run as it stands, with no sorting or paging added.
			if (preparedStatment != null) {
				hrData = new HRecord(dbname, table_name);
				try {
					hrData.executeQueryStatement(preparedStatment);
				} catch (Exception e) {
					hrData.close();
					throw e;
				}
			} else {
				// Filter conditions AND sorting go here
				hrData = new HRecord(dbname, table_name);
				List<Object> params = new ArrayList<Object>();

				if (!likestring.isEmpty() || !wherestring.isEmpty())
					dataStatementWithCondition += " WHERE ";
				// The like filter has the form field=val1@val2: quotes are removed, a leading or
				// trailing * is stripped, and each value is matched as %value%, so
				// "name='*ab*@cd'" yields (`name` LIKE ? OR `name` LIKE ?) with %ab% and %cd%;
				// text without "=" throws.
				if (!likestring.isEmpty()) {
					String pfx = "";
					String[] likeParts = likestring.split("=");
					String field = likeParts[0];
					likeParts[1] = likeParts[1].replaceAll("'", "");

					String[] likeVals = likeParts[1].split("@");
					dataStatementWithCondition += "(";
					for (String str : likeVals) {
						if (str.startsWith("*"))
							str = str.substring(1);
						if (str.endsWith("*"))
							str = str.substring(0, str.length() - 1);

						str = str.trim();// trim空格
						likestring = pfx + quoteColumn(field) + " LIKE ?";
						params.add("%" + str + "%");

						dataStatementWithCondition += (likestring);
						pfx = " OR ";
					}
					dataStatementWithCondition += ")";

				}

				// likestring was rewritten inside the loop, so it is still non-empty whenever a
				// like filter was added, and the where text is then joined with AND.
				if (!likestring.isEmpty() && !wherestring.isEmpty())
					dataStatementWithCondition += " AND ";

				if (!wherestring.isEmpty()) {
					dataStatementWithCondition += " " + wherestring;
				}

				if (!sort_by.isEmpty()) {
					if( sort_by.equals("default"))
					{
						sort_by = table_name + ".u_id";
					}
					dataStatementWithCondition += orderBy(sort_by);
				}

				dataStatementWithCondition += (" LIMIT " + offset + "," + page_size);
				try {
					hrData.query(dataStatementWithCondition, "", params.toArray());
				} catch (Exception e) {
					hrData.close();
					throw e;
				}

			}

		}

		// Starting at 1 means scores are rescaled only when some score is above 1.
		double maxscore = 1;

		if (hrData != null) {
			// project data section
			HashSet<String> set = new HashSet<String>();

			while (hrData.next()) {

				JSONObject rowJson = new JSONObject();
				String recId = hrData.getValue("u_id");

				if (newRecord)
					rowJson.put("u_id", record_id);
				else
					rowJson.put("u_id", recId);

				// Joins can return the same record more than once, and only its first row is kept.
				if (set.contains(recId)) {
					continue;
				} else
				{
					set.add(recId);
				}

				ResultSetMetaData rsmd = hrData.getMetaData();
				int columnCount = rsmd.getColumnCount();

				for (int index = 1; index <= columnCount; index++) {

					String colName = rsmd.getColumnName(index);
					String value = hrData.getString(index);

					// Unlike getTableData, a null column is written as an empty string, so each
					// row has every selected column.
					if (value == null)
						value = "";

					String valueUTF8 = convertToUTF8(value);
					rowJson.put(colName, valueUTF8);

					if (colName.equals(SCORE) && !value.isEmpty())
					{
						double scorecval = Double.parseDouble(value);
						maxscore = Math.max(maxscore, scorecval);
		
					}

				}

				responseJson.append("data", rowJson);

			}
		}

		if (hrData != null) {
			hrData.close();
		}

		// Each score becomes its percentage of the highest one, truncated: 5 and 10 become 50 and
		// 100; empty scores are left as they are.
		if (maxscore > 1) {

			JSONArray jsonArray = responseJson.getJSONArray("data");
			for (Object row : jsonArray) {
				JSONObject o = (JSONObject) row;
				if (o.getString(SCORE).isEmpty())
					continue;
				double score = o.getDouble(SCORE);
				double perc = (score / maxscore) * 100;
				o.put(SCORE, (int) perc);
			}
		}

		// Dependent view section
		String dependentViewID = viewColumn.getString("dependent_view");

		// Only a top-level call fetches the dependent view, always page 1 and filtered by this
		// record_id; the nested call passes isDependent true, which stops further recursion.
		if (!record_id.isEmpty() && !isDependent && !dependentViewID.equals("0")) {

			JSONObject dependentData = getViewData(dbname, dependentViewID, 1, record_id, true, "","","");
			responseJson.put("DATA_DEPENDENT_" + dependentViewID, dependentData);

		}

		return responseJson;

	}

	/**
	 * Lists the views whose is_depndent is '0' with their id, name and table; on failure the
	 * record is closed and the exception rethrown.
	 */
	protected JSONObject getViewList(String dbname) throws Exception {

		JSONObject responseJson = new JSONObject();

		HRecord hr = new HRecord(dbname, "app_view_list");

		try {

			hr.query(String.format("Select * from `%1$s`.app_view_list where is_depndent='0'", dbname),
					"");
			responseJson.put("views", new JSONArray());

			while (hr.next()) {

				JSONObject viewJson = new JSONObject();
				viewJson.put("u_id", hr.getValue("u_id"));
				viewJson.put("app_view_name", hr.getValue("app_view_name"));
				viewJson.put("table_name", hr.getValue("table_name"));

				responseJson.append("views", viewJson);

			}

			hr.close();

		} catch (Exception e) {

			e.printStackTrace();
			hr.close();
			throw e;

		}

		return responseJson;
	}
}
