/*
 * Holds a table name and a map from column name to Java type name, so callers can look up each
 * column's type by name along with the payload column.
 */
package gw.expimp.datafeed.dbmeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SelectMeta {

    private final String tableName;
    private final Map<String, String> columnsWithTypes;
    private final String payloadIdColumn;

    public SelectMeta(String tableName, List<String> columnNames, List<String> columnTypes,
                      String payloadIdColumn) {
        this.tableName = tableName;
        // The TreeMap keeps names in natural String order, which is also the order getColumnNames
        // returns rather than the order given; a repeated name keeps its last type.
        this.columnsWithTypes = new TreeMap<>();
        Iterator<String> nameIterator = columnNames.iterator();
        Iterator<String> typeIterator = columnTypes.iterator();
        // Names and types pair by position, and once either list ends the rest of the other is
        // ignored.
        while (nameIterator.hasNext() && typeIterator.hasNext()) {
            columnsWithTypes.put(nameIterator.next(), typeIterator.next());

        }
        // Put last, so the payload column is always present as a String and overrides any entry of
        // the same name from the lists.
        this.columnsWithTypes.put(payloadIdColumn, String.class.getName());
        this.payloadIdColumn = payloadIdColumn;
    }

    public String columnType(String columnName) {
        return columnsWithTypes.get(columnName);
    }

    public List<String> getColumnNames() {
        return new ArrayList<>(columnsWithTypes.keySet());
    }

    public String getTableName() {
        return tableName;
    }

    public String getPayloadIdColumn() {
        return payloadIdColumn;
    }

}
