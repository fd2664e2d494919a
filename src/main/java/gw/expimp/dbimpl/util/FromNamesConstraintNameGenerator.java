/*
 * Builds a constraint name from the table and column, so ORDERS and ID give ORDERS_ID_CHK.
 */
package gw.expimp.dbimpl.util;

public class FromNamesConstraintNameGenerator implements ConstraintNameGenerator {
    @Override
    public String generate(String tableName, String columnName) {
        return tableName + '_' + columnName + "_CHK";
    }
}
