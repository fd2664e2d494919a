/*
 * Contract for deriving a constraint name from a table and column.
 */
package gw.expimp.dbimpl.util;

public interface ConstraintNameGenerator {
    String generate(String tableName, String columnName);
}
