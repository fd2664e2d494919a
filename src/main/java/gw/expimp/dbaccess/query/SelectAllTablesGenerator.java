/*
 * Provides a query listing tables and a mapper reading each table's name.
 */
package gw.expimp.dbaccess.query;

import gw.expimp.dbaccess.RowMapper;

public interface SelectAllTablesGenerator
{
	String generateQuery();

	RowMapper<String> generateRowMapper();
}
