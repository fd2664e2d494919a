/*
 * Maps JDBC types to SQL Server column types for the create table statements built by
 * AbstractDdlStatementsGenerator.
 */
package gw.expimp.dbimpl.sqlserver;

import gw.expimp.dbimpl.sql.AbstractDdlStatementsGenerator;
import gw.expimp.dbimpl.util.ConstraintNameGenerator;
import gw.expimp.dbimpl.util.IndexNameGenerator;

import java.sql.JDBCType;

public class SqlServerDdlStatementsGenerator extends AbstractDdlStatementsGenerator {

    public SqlServerDdlStatementsGenerator(ConstraintNameGenerator _constraintNameGenerator,
                                           IndexNameGenerator _indexNameGenerator) {
        super(_constraintNameGenerator, _indexNameGenerator);
    }

    /**
     * The checks run in a fixed order and the first match wins. VARCHAR with length 0 or less
     * becomes varchar(4000). For numbers, DECIMAL with precision 10 and scale 2 gives
     * "decimal(10,2)", while INTEGER with precision and scale 0 gives "int". Any type that matches
     * no helper, such as DATE or CHAR, also becomes varchar(4000).
     */
    @Override
    public String resolveType(JDBCType jdbcType, int colLength, int precision, int scale) {
        if (isCharacter(jdbcType)) {
            if (colLength > 0) {
                return "varchar(" + colLength + ")";
            }
            return "varchar(4000)";
        }
        if (isNumber(jdbcType)) {
            if (scale <= 0 && precision <= 0) {
                return "int";
            }
            return "decimal(" + precision + "," + scale + ")";
        }
        if (isBinary(jdbcType)) {
            return "varbinary(MAX)";
        }
        if (isCharacterLob(jdbcType)) {
            return "varchar(MAX)";
        }
        if (isBoolean(jdbcType)) {
            return "bit";
        }
        if (isDate(jdbcType)) {
            return "datetime2(7)";
        }
        if (isLong(jdbcType)) {
            return "bigint";
        }
        // Fallback for any other type
        return "varchar(4000)";
    }

}
