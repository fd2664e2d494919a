/*
 * Maps JDBC column types to Oracle column types for the shared DDL generation in
 * AbstractDdlStatementsGenerator. It overrides only the type resolution and passes the naming
 * generators to the base class.
 */
package gw.expimp.dbimpl.oracle;

import gw.expimp.dbimpl.sql.AbstractDdlStatementsGenerator;
import gw.expimp.dbimpl.util.ConstraintNameGenerator;
import gw.expimp.dbimpl.util.IndexNameGenerator;

import java.sql.JDBCType;

public class OracleDdlStatementsGenerator extends AbstractDdlStatementsGenerator {
    public OracleDdlStatementsGenerator(ConstraintNameGenerator _constraintNameGenerator, IndexNameGenerator _indexNameGenerator) {
        super(_constraintNameGenerator, _indexNameGenerator);
    }
    @Override
    protected String resolveType(JDBCType jdbcType, int colLength, int precision, int scale) {
        if (isCharacter(jdbcType)) {
            if (colLength > 0) {
                return "varchar2(" + colLength + ")";
            } else {
                return "varchar2(4000)";
            }
        } else if (isNumber(jdbcType) || isLong(jdbcType)) {
            // Without precision or scale the column becomes a plain number; a zero precision is written as '*'
            if (scale > 0 || precision > 0) {
                return "number(" + (precision == 0 ? "*" : precision) + "," + scale + ")";
            } else {
                return "number";
            }
        } else if (isBinary(jdbcType)) {
            return "blob";
        } else if (isCharacterLob(jdbcType)) {
            return "clob";
        } else if (isBoolean(jdbcType)) {
            return "number(1)";
        } else if (isDate(jdbcType)) {
            return "timestamp";
        } else {
            return "varchar2(4000)";
        }
    }

}
