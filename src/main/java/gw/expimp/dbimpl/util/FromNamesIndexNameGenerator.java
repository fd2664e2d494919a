/*
 * Builds an index name from the table and column, so ORDERS and ID give IX_ORDERS_ID.
 */
package gw.expimp.dbimpl.util;

public class FromNamesIndexNameGenerator implements IndexNameGenerator {
    @Override
    public String generate(String tableName, String columnName) {
        return "IX_" + tableName + '_' + columnName;
    }
}
