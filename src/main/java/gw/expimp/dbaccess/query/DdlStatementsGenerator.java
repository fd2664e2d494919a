/*
 * Produces create-table, check-constraint and index DDL text for a table name and its columns.
 */
package gw.expimp.dbaccess.query;

import java.util.List;

public interface DdlStatementsGenerator
{
   String createTableStatement(String tableName, List<Column> columns);

   List<String> createCheckConstraintStatements(String tableName, List<Column> columns);

   List<String> createIndexStatements(String tableName, List<Column> columns);
}
