/*
 * Turns a table name and a list of Column descriptions into SQL DDL strings: one create table
 * statement, one check constraint per column and one index per column. Column definitions are
 * built by columnStm, which asks the subclass's resolveType for the vendor type name; subclasses
 * use the protected is* helpers to classify JDBC types. Constraint and index names come from the
 * two injected name generators, keyed by table and column name. Nothing is executed here. Callers
 * receive the strings and choose the order, and the alter table and create index statements need
 * the table to exist first.
 */
package gw.expimp.dbimpl.sql;

import gw.expimp.dbaccess.query.Column;
import gw.expimp.dbaccess.query.DdlStatementsGenerator;
import gw.expimp.dbimpl.util.ConstraintNameGenerator;
import gw.expimp.dbimpl.util.IndexNameGenerator;

import java.sql.JDBCType;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractDdlStatementsGenerator implements DdlStatementsGenerator {

    /**
     * Lookup sets behind isBoolean, isBinary and isNumber. EnumSet.contains returns false for a
     * null type, so a null JDBC type matches none of them.
     */
    private final static Set<JDBCType> BOOL_TYPES = EnumSet.of(JDBCType.BIT, JDBCType.BOOLEAN);
    private final static Set<JDBCType> BINARY_TYPES = EnumSet.of(JDBCType.BLOB,
                                                                 JDBCType.VARBINARY);
    /**
     * BIGINT is not in this set because isLong handles it, so a subclass can map it to its own
     * type.
     */
    private final static Set<JDBCType> NUMBER_TYPES = EnumSet.of(JDBCType.INTEGER,
                                                                 JDBCType.DECIMAL,
                                                                 JDBCType.FLOAT,
                                                                 JDBCType.DOUBLE);

    /**
     * Shared with subclasses. Each call passes the table and column name, so one name is derived
     * per column.
     */
    protected final ConstraintNameGenerator constraintNameGenerator;
    protected final IndexNameGenerator indexNameGenerator;

    protected AbstractDdlStatementsGenerator(ConstraintNameGenerator _constraintNameGenerator,
                                             IndexNameGenerator _indexNameGenerator) {
        constraintNameGenerator = _constraintNameGenerator;
        indexNameGenerator = _indexNameGenerator;
    }

    /**
     * Produces exactly one statement per column, in list order. Callers that want constraints on
     * only some columns must pass just those columns.
     */
    @Override
    public List<String> createCheckConstraintStatements(String tableName, List<Column> columns) {
        return columns.stream()
                .map(col -> createCheckConstraintStatement(tableName,
                                                           col.getName(),
                                                           col.getAllowedValues()))
                .collect(Collectors.toList());
    }

    /**
     * With the SQL Server subclass, columns id (INTEGER, not null, primary key) and name (VARCHAR,
     * length 50) give "create table t(id int not null primary key, name varchar(50))".
     */
    @Override
    public String createTableStatement(String tableName, List<Column> columns) {
        return "create table " + tableName + "(" +
               columns.stream()
                       .map(this::columnStm)
                       .collect(Collectors.joining(", ")) + ")";
    }

    /**
     * Each column gets its own single-column index, named by indexNameGenerator.
     */
    @Override
    public List<String> createIndexStatements(String tableName, List<Column> columns) {
        return columns.stream()
                .map(col -> createIndexStatement(tableName, col.getName()))
                .collect(Collectors.toList());
    }

    /**
     * Example: table t, column c and values [a, it's] give "alter table t add constraint
     * <generated name> check (c in ('a', 'it''s'))". A null element is turned into the text null
     * by String.valueOf.
     */
    private String createCheckConstraintStatement(String tableName,
                                                  String columnName,
                                                  List<String> allowedValues) {
        // Single quotes inside the literals are doubled so the values stay string literals.
        return "alter table " + tableName + " add constraint " +
               constraintNameGenerator.generate(tableName, columnName) +
               " check (" + columnName + " in (" +
               allowedValues.stream().map(val -> "'" + String.valueOf(val).replace("'", "''") + "'")
                            .collect(Collectors.joining(", ")) +
               "))";
    }

    private String createIndexStatement(String tableName, String columnName) {
        return "create index " + indexNameGenerator.generate(tableName, columnName) +
               " on " + tableName + "(" + columnName + ")";
    }

    /**
     * The order is fixed: type first, then " not null", then " primary key".
     */
    private String columnStm(Column col) {
        String colStm = col.getName() + " " + resolveSqlType(col);
        if (col.isNotNull()) {
            colStm = colStm + " not null";
        }
        if (col.isPrimaryKey()) {
            colStm = colStm + " primary key";
        }
        return colStm;
    }

    /**
     * Length, precision and scale are always passed, and the subclass decides which of them apply
     * to the type.
     */
    private String resolveSqlType(Column col) {
        return resolveType(col.getJdbcType(),
                           col.getLength(),
                           col.getPrecision(),
                           col.getScale());
    }

    /**
     * Subclass hook giving the vendor column type. It is called once per column while
     * createTableStatement runs.
     */
    protected abstract String resolveType(JDBCType jdbcType,
                                          int colLength,
                                          int precision,
                                          int scale);

    /**
     * Only TIMESTAMP counts as a date here. DATE and TIME do not match and fall through to the
     * subclass's default.
     */
    protected boolean isDate(JDBCType jdbcType) {
        return jdbcType == JDBCType.TIMESTAMP;
    }

    protected boolean isBoolean(JDBCType jdbcType) {
        return BOOL_TYPES.contains(jdbcType);
    }

    protected boolean isCharacterLob(JDBCType jdbcType) {
        return jdbcType == JDBCType.CLOB;
    }

    protected boolean isBinary(JDBCType jdbcType) {
        return BINARY_TYPES.contains(jdbcType);
    }

    protected boolean isNumber(JDBCType jdbcType) {
        return NUMBER_TYPES.contains(jdbcType);
    }

    protected boolean isLong(JDBCType jdbcType) {
        return jdbcType == JDBCType.BIGINT;
    }

    /**
     * Only VARCHAR matches. CHAR, NVARCHAR and similar types fall through to the subclass's
     * default.
     */
    protected boolean isCharacter(JDBCType jdbcType) {
        return jdbcType == JDBCType.VARCHAR;
    }

}
