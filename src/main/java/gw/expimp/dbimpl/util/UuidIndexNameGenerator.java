/*
 * Builds an index name as IX_ followed by RandomStringGenerator output, and ignores both
 * arguments.
 */
package gw.expimp.dbimpl.util;

public class UuidIndexNameGenerator implements IndexNameGenerator {
    @Override
    public String generate(String tableName, String columnName) {
        return "IX_" + RandomStringGenerator.random24CharsString();
    }
}
