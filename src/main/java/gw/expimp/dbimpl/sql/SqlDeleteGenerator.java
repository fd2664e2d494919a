/*
 * Builds a parameterized delete statement for one table, optionally restricted by equality on the
 * given columns joined with and. Callers bind one value per condition column, in list order.
 */
package gw.expimp.dbimpl.sql;

import gw.expimp.dbaccess.query.DeleteGenerator;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Plain SQL implementation of the "DeleteGenerator" interface.
 */
public class SqlDeleteGenerator implements DeleteGenerator {

    @Override
    public String generate(String tableName, List<String> conditionColumns) {
        return generateDeleteSql(tableName, conditionColumns);
    }

    private String generateDeleteSql(String tableName, List<String> conditionColumns) {
        String query = "delete from " + tableName;
        // With an empty list no where clause is added, so the statement deletes every row. For
        // example, t with [a, b] gives "delete from t where a = ? and b = ?".
        if (conditionColumns.size() > 0) {
            query += " where " + condition(conditionColumns);
        }
        return query;
    }

    private String condition(List<String> columnNames) {
        return columnNames.stream()
                .map(column -> column + " = ?")
                .collect(Collectors.joining(" and "));
    }

}
