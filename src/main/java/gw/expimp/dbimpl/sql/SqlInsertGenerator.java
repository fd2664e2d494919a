/*
 * Builds a parameterized insert statement that lists the given columns and has one ? placeholder
 * per column. Values must be bound in the order of the column list.
 */
package gw.expimp.dbimpl.sql;

import gw.expimp.dbaccess.query.InsertGenerator;

import java.util.List;
import java.util.stream.Collectors;

public class SqlInsertGenerator implements InsertGenerator {

    @Override
    public String generate(String tableName, List<String> columnNames) {
        return rowToQuery(tableName, columnNames);
    }

    public String rowToQuery(String tableName, List<String> columnNames) {
        return "insert into " + tableName + "(" + columnNames(columnNames) + ") " +
               "values (" + values(columnNames) + ")";
    }

    private String columnNames(List<String> names) {
        return String.join(", ", names);
    }

    /**
     * Only the list size matters. For example, [a, b, c] gives "?, ?, ?", matching "(a, b, c)"
     * from columnNames.
     */
    private String values(List<String> values) {
        return values.stream()
                .map(val -> "?")
                .collect(Collectors.joining(", "));
    }

}
