/*
 * Lists the table names in a SQL Server database. The query selects the name column from
 * sys.Tables, and the row mapper reads that same column label as a string, so the two must stay in
 * step.
 */
package gw.expimp.dbimpl.sqlserver;

import gw.expimp.dbaccess.RowMapper;
import gw.expimp.dbaccess.query.SelectAllTablesGenerator;

public class SqlServerSelectAllTablesGenerator implements SelectAllTablesGenerator {

    @Override
    public String generateQuery() {
        return "SELECT name FROM sys.Tables";
    }

    @Override
    public RowMapper<String> generateRowMapper() {
        return rs -> rs.getString("name");
    }

}
