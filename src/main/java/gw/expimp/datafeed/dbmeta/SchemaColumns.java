/*
 * Names of the reserved PMT_ columns shared by the row converters, plus the id column definition
 * as VARCHAR of length 100.
 */
package gw.expimp.datafeed.dbmeta;

import gw.expimp.dbaccess.query.Column;

import java.sql.JDBCType;

public final class SchemaColumns {
    public static final String ID = "PMT_ID";
    public static final String PARENT = "PMT_Parent";
    public static final String PARENT_TYPE = "PMT_Parent_Type";

    public static Column idColumn() {
        return Column.newColumn(ID)
            .withType(JDBCType.VARCHAR)
            .withLength(100)
            .create();
    }

    private SchemaColumns() {}
}
