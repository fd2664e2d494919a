/*
 * Contract for deriving an index name from a table and column.
 */
package gw.expimp.dbimpl.util;

public interface IndexNameGenerator {
    String generate(String tableName, String columnName);
}
