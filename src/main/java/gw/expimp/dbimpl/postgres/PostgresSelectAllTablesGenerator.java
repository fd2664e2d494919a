/*
 * Lists base tables in every schema except pg_catalog, information_schema and those starting with
 * pg_toast.
 */
package gw.expimp.dbimpl.postgres;

import gw.expimp.dbaccess.RowMapper;
import gw.expimp.dbaccess.query.SelectAllTablesGenerator;

class PostgresSelectAllTablesGenerator implements SelectAllTablesGenerator {
    @Override
    public String generateQuery() {
        // Only table_name is selected, without its schema, so a name used in two schemas comes
        // back twice. Views are excluded by the BASE TABLE filter.
        return "select table_name " +
               "from information_schema.tables " +
               "where table_schema not in ('pg_catalog', 'information_schema') " +
               "and table_schema not like 'pg_toast%' " +
               "and table_type ='BASE TABLE' ";
    }

    @Override
    public RowMapper<String> generateRowMapper() {
        // Reads the table_name column the query selects.
        return rs -> rs.getString("table_name");
    }

}
