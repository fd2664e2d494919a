/*
 * Holds one table row as parallel lists of column names and values. Names are lowercased on
 * construction, so every lookup through valueOf is case-insensitive. The typed accessors read the
 * reserved SchemaColumns names and the payload id column. They return empty when the column is
 * absent or its value is null.
 */
package gw.expimp.datafeed.dbmeta;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import static gw.expimp.datafeed.dbmeta.SchemaColumns.ID;
import static gw.expimp.datafeed.dbmeta.SchemaColumns.PARENT;
import static gw.expimp.datafeed.dbmeta.SchemaColumns.PARENT_TYPE;

public class Row {
    private final String tableName;
    private final List<String> columnNames;
    private final List<Object> columnValues;

    public Row(String tableName, List<String> columnNames, List<Object> columnValues) {
        this.tableName = tableName;
        // Because names are lowercased here and again in valueOf, "PMT_ID" and "pmt_id" find the
        // same column; equals and hashCode also compare the lowercased names.
        this.columnNames = columnNames.stream().map(String::toLowerCase).collect(Collectors.toList());
        this.columnValues = columnValues;
    }

    public String getTableName() {
        return tableName;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public List<Object> getColumnValues() {
        return columnValues;
    }

    public Optional<String> id() {
        return valueOf(ID).map(Object::toString);
    }

    public Optional<String> parentId() {
        return valueOf(PARENT).map(Object::toString);
    }

    public Optional<String> parentType() {
        return valueOf(PARENT_TYPE).map(Object::toString);
    }

    public String payloadId() {
        // Unlike the other accessors this one is mandatory: a row with no payload id column, or a
        // null value in it, throws IllegalArgumentException.
        return valueOf("PMT_PayloadId")
            .map(Object::toString)
            .orElseThrow(() -> new IllegalArgumentException("PMT_PayloadId not found in a row"));
    }

    public Optional<Object> valueOf(String columnName) {
        // columnValues must follow the same order as columnNames. indexOf returns the first match,
        // so if two names lowercase to the same string, only the first value can be reached.
        int i = columnNames.indexOf(columnName.toLowerCase());
        if (i == -1) {
            return Optional.empty();
        }

        return Optional.ofNullable(columnValues.get(i));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Row row = (Row) o;
        return Objects.equals(tableName, row.tableName) &&
                Objects.equals(columnNames, row.columnNames) &&
                Objects.equals(columnValues, row.columnValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableName, columnNames, columnValues);
    }

    @Override
    public String toString() {
        return "Row{" +
                "tableName='" + tableName + '\'' +
                ", columnNames=" + columnNames +
                ", columnValues=" + columnValues +
                '}';
    }
}
