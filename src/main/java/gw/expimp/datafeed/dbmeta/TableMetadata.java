/*
 * Pairs a table name with its ordered list of columns, as built by SchemaToTableMetaConverter.
 */
package gw.expimp.datafeed.dbmeta;

import gw.expimp.dbaccess.query.Column;

import java.util.List;

public class TableMetadata {
    private final String name;
    private final List<Column> columns;

    public String getName() {
        return name;
    }

    public TableMetadata(String name, List<Column> columns) {
        this.name = name;
        this.columns = columns;
    }

    public List<Column> getColumns() {
        return columns;
    }

}
