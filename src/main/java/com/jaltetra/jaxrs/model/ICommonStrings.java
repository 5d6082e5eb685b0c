/*
 * SQL format templates and fragments for the model classes, filled with String.format. Most take
 * the schema as %1$s, wrapped in backticks, and the table as %2$s. Templates with quoted %s slots,
 * such as UPDATE_STATEMENT, SELECT_STATEMENT_FOR_ID and the FULLTEXT forms, put values straight
 * into the SQL text. HRecord uses its own bound-parameter versions for ids and search text.
 */
package com.jaltetra.jaxrs.model;

import com.jaltetra.db.model.IHSCSCommon;

public interface ICommonStrings {
	/**
	 * Takes the schema, the joined table, the left table, the left column and the joined table's
	 * column, and joins where the two columns are equal.
	 */
	public static final String INNER_JOIN = " INNER JOIN \u0060%1$s\u0060.%2$s ON \u0060%1$s\u0060.%3$s.%4$s"
			+ " = \u0060%1$s\u0060.%2$s.%5$s";
	public static final String INSERT_STATEMENT = "Insert into \u0060%1$s\u0060.%2$s ( %3$s ) VALUES ( %4$s )";
	public static final String UPDATE_STATEMENT = "Update \u0060%1$s\u0060.%2$s SET %3$s where u_id='%4$s'";
	public static final String SELECT_STATEMENT = "Select * from   \u0060%1$s\u0060.%2$s";
	public static final String SELECT_STATEMENT_FOR_ID = "Select * from   \u0060%1$s\u0060.%2$s where u_id='%3$s' LIMIT 0,20";
	public static final String SELECT_STATEMENT_WITH_SORT = "Select * from   \u0060%1$s\u0060.%2$s order by \u0060%3$s\u0060 ";

	public static final String SCHEMA_QUERY = "SELECT * FROM INFORMATION_SCHEMA.COLUMNS WHERE"
			+ " TABLE_SCHEMA = %1$s AND TABLE_NAME = %2$s";

	public static final String SELECT_BASIC = "SELECT * from \u0060%1$s\u0060.%2$s";

	public static final String SELECT_ALL_WITH_WHERE = "SELECT * from \u0060%1$s\u0060.%2$s WHERE %3$s";

	public static final String SELECT_ALL_WITH = "SELECT * from \u0060%1$s\u0060.%2$s";

	/**
	 * Takes only the row count; the schema and table are fixed in the text.
	 */
	public static final String SELECT_RANDOM = "Select * from`hscs-exam`.exam_questions "
			+ "where active=1 order by Rand() limit 0,%1$s";

	public static final String NEW_LINE = "\r\n";
	public final static String FULLTEXT_SEARCH = "SELECT u_id, MATCH(%2$s) AGAINST ('%3$s' IN NATURAL LANGUAGE"
			+ " MODE) AS score FROM \u0060%1$s\u0060.%4$s " + "order by score desc;";

	public final static String FULLTEXT_SEARCH_NATURAL = "SELECT *,"
			+ " MATCH(%2$s) AGAINST('%3$s' IN NATURAL LANGUAGE MODE) "
			+ " as score FROM \u0060%1$s\u0060.%4$s  WHERE MATCH(%2$s)"
			+ " AGAINST('%3$s' IN NATURAL LANGUAGE MODE) ORDER BY score DESC";

	/**
	 * Produces name = "value", with the value in double quotes.
	 */
	public static final String WHERE_STR = "%1$s = \"%2$s\" ";

	public static final String WHERE_IS_ACTIVE = IHSCSCommon.ISACTIVE + "=1";
}
