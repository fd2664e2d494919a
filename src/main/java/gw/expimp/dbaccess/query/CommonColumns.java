/*
 * Builds the payload id column shared by the generated tables.
 */
package gw.expimp.dbaccess.query;

import java.sql.JDBCType;

public final class CommonColumns
{
	/**
	 * With this prefix, PAYLOAD_ID becomes "PMT_PayloadId".
	 */
	public static final String PREFIX = "PMT_";
	public static final String PAYLOAD_ID = PREFIX + "PayloadId";

	private CommonColumns()
	{

	}

	public static Column payloadIdWithIndex()
	{
		return payloadIdBase().withIndex().create();
	}

	public static Column payloadIdPrimaryKey()
	{
		return payloadIdBase().primaryKey().create();
	}

	private static Column.ColumnBuilder payloadIdBase()
	{
		// Base is VARCHAR of length 256 and not null; the two public variants add either an index
		// or primary-key status.
		return Column.newColumn(PAYLOAD_ID).notNull().withType(JDBCType.VARCHAR).withLength(256);
	}
}
