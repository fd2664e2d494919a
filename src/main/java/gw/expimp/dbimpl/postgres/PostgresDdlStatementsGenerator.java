/*
 * Maps JDBC column types to Postgres column types for the shared DDL generation in
 * AbstractDdlStatementsGenerator. The class is package-private, so the package's factory creates
 * it.
 */
package gw.expimp.dbimpl.postgres;

import gw.expimp.dbimpl.sql.AbstractDdlStatementsGenerator;
import gw.expimp.dbimpl.util.ConstraintNameGenerator;
import gw.expimp.dbimpl.util.IndexNameGenerator;

import java.sql.JDBCType;

class PostgresDdlStatementsGenerator extends AbstractDdlStatementsGenerator {
    protected PostgresDdlStatementsGenerator(ConstraintNameGenerator _constraintNameGenerator, IndexNameGenerator _indexNameGenerator) {
        super(_constraintNameGenerator, _indexNameGenerator);
    }

    @Override
    protected String resolveType(JDBCType jdbcType, int colLength, int precision, int scale) {
        if (isCharacter(jdbcType)) {
            if (colLength > 0) {
                return "varchar(" + colLength + ")";
            } else {
                return "varchar(4000)";
            }
        } else if (isNumber(jdbcType)) {
            if (scale > 0 || precision > 0) {
                return "numeric(" + precision + "," + scale + ")";
            } else {
                return "int4";
            }
        } else if (isBinary(jdbcType)) {
            return "bytea";
        } else if (isCharacterLob(jdbcType)) {
            return "text";
        } else if (isBoolean(jdbcType)) {
            return "bool";
        } else if (isDate(jdbcType)) {
            return "timestamp";
        } else if (isLong(jdbcType)) {
            return "int8";
        } else {
            return "varchar(4000)";
        }
    }
}
