/*
 * Lists the tables owned by the connected Oracle user.
 */
package gw.expimp.dbimpl.oracle;

import gw.expimp.dbaccess.RowMapper;
import gw.expimp.dbaccess.query.SelectAllTablesGenerator;

public class OracleSelectAllTablesGenerator implements SelectAllTablesGenerator {
    @Override
    public String generateQuery() {
        return "select table_name from user_tables";
    }

    @Override
    public RowMapper<String> generateRowMapper() {
        // Reads the same table_name column the query selects, one name per row.
        return rs -> rs.getString("table_name");
    }

}
