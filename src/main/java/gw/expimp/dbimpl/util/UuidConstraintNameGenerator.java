/*
 * Builds a constraint name as CHK_ followed by RandomStringGenerator output, and ignores both
 * arguments.
 */
package gw.expimp.dbimpl.util;

public class UuidConstraintNameGenerator implements ConstraintNameGenerator {
    @Override
    public String generate(String tableName, String columnName) {
        return "CHK_" + RandomStringGenerator.random24CharsString();
    }
}
