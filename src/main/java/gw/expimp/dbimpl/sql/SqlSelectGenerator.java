/*
 * Builds parameterized select statements: a select * or a count(*) filtered by equality on a list
 * of columns, or a select * with an in list of a given size. All three public methods go through
 * generateSelectSql. It adds a where clause only when the condition string is non-empty, so an
 * empty column list selects or counts the whole table.
 */
package gw.expimp.dbimpl.sql;

import gw.expimp.dbaccess.query.SelectGenerator;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Plain SQL implementation of the "SelectGenerator" interface.
 */
public class SqlSelectGenerator implements SelectGenerator {

    @Override
    public String generate(String tableName, List<String> conditionColumns) {
        return generateSelectSql(tableName, "*", multiColumnCondition(conditionColumns));
    }

    @Override
    public String generateWithInClause(String tableName,
                                       String columnForIn,
                                       int numberOfInElements) {
        // A count of zero or less gives no in clause, so the query returns every row of the table
        // rather than none.
        String inClause = numberOfInElements > 0 ?
                          generateInClause(columnForIn, numberOfInElements) :
                          "";
        return generateSelectSql(tableName, "*", inClause);
    }

    @Override
    public String generateCount(String tableName, List<String> conditionColumns) {
        return generateSelectSql(tableName, "count(*)", multiColumnCondition(conditionColumns));
    }

    /**
     * Example: (t, "count(*)", "a = ? and b = ?") gives "select count(*) from t where a = ? and b
     * = ?". An empty condition leaves just "select count(*) from t".
     */
    private String generateSelectSql(String tableName, String column, String conditionClause) {
        StringBuilder queryBuilder = new StringBuilder("select " + column + " from " + tableName);
        if (!conditionClause.isEmpty()) {
            queryBuilder.append(" where ").append(conditionClause);
        }
        return queryBuilder.toString();
    }

    private String multiColumnCondition(List<String> columnNames) {
        return columnNames.stream()
                .map(column -> column + " = ?")
                .collect(Collectors.joining(" and "));
    }

    /**
     * Example: column id with 3 elements gives "id in (?, ?, ?)". The caller must bind exactly
     * that many values.
     */
    private String generateInClause(String columnForIn, int numberOfInElements) {
        return columnForIn + " in (" +
               String.join(", ", Collections.nCopies(numberOfInElements, "?")) +
               ")";
    }

}
