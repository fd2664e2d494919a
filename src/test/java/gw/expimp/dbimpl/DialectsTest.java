/*
 * Checks the DDL text that the Oracle, Postgres and SQL Server factories produce for the same
 * inputs. Their name generators build names from table and column names, so the expected
 * constraint and index names can be spelled out exactly. One test compares column types per
 * dialect; the other covers check constraints, indexes and drops.
 */
package gw.expimp.dbimpl;

import gw.expimp.dbaccess.DbAccessGeneratorsFactory;
import gw.expimp.dbaccess.query.Column;
import gw.expimp.dbaccess.query.CommonColumns;
import gw.expimp.dbaccess.query.DdlStatementsGenerator;
import gw.expimp.dbconf.Oracle;
import gw.expimp.dbconf.Postgres;
import gw.expimp.dbconf.SqlServer;
import gw.expimp.dbimpl.util.FromNamesConstraintNameGenerator;
import gw.expimp.dbimpl.util.FromNamesIndexNameGenerator;
import org.junit.jupiter.api.Test;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DialectsTest {
    /**
     * JUnit creates a fresh test instance for each method, so each test gets its own three
     * factories.
     */
    private final DbAccessGeneratorsFactory oracle =
            Oracle.dbAccessGeneratorsFactory(new FromNamesConstraintNameGenerator(), new FromNamesIndexNameGenerator());
    private final DbAccessGeneratorsFactory postgres =
            Postgres.dbAccessGeneratorsFactory(new FromNamesConstraintNameGenerator(), new FromNamesIndexNameGenerator());
    private final DbAccessGeneratorsFactory sqlServer =
            SqlServer.dbAccessGeneratorsFactory(new FromNamesConstraintNameGenerator(), new FromNamesIndexNameGenerator());

    @Test
    void createdColumnsGetTheTypesOfEachDialect() {
        // Columns with no length or precision get the dialect default, so B and the OTHER column J
        // both become 4000-character strings. Only Oracle gets column K, whose precision 0 is
        // written as * in number(*,2).
        assertEquals("create table T(A varchar2(10), B varchar2(4000), C number(10,2), D number, E number, F blob, "
                + "G clob, H number(1), I timestamp, J varchar2(4000), K number(*,2))",
                createTable(oracle.ddlStatementsGenerator(), Column.newColumn("K").withType(JDBCType.DECIMAL).withPrecisionAndScale(0, 2).create()));
        // Postgres uses int4, int8, bytea, text and bool where SQL Server uses int, bigint,
        // varbinary(MAX), varchar(MAX) and bit.
        assertEquals("create table T(A varchar(10), B varchar(4000), C numeric(10,2), D int4, E int8, F bytea, "
                + "G text, H bool, I timestamp, J varchar(4000))", createTable(postgres.ddlStatementsGenerator()));
        assertEquals("create table T(A varchar(10), B varchar(4000), C decimal(10,2), D int, E bigint, F varbinary(MAX), "
                + "G varchar(MAX), H bit, I datetime2(7), J varchar(4000))", createTable(sqlServer.ddlStatementsGenerator()));
    }

    @Test
    void checkConstraintsQuoteTheirValuesAndEachDialectDropsItsOwnWay() {
        DdlStatementsGenerator ddl = postgres.ddlStatementsGenerator();
        Column state = Column.newColumn("State").withType(JDBCType.VARCHAR).withAllowedValues(List.of("open", "o'clock")).create();

        // The quote in o'clock is doubled so the literal stays well-formed; the constraint name
        // joins table, column and CHK.
        assertEquals(List.of("alter table Claim add constraint Claim_State_CHK check (State in ('open', 'o''clock'))"),
                ddl.createCheckConstraintStatements("Claim", List.of(state)));
        // The common payload-id column yields one index, named IX_ followed by table and column.
        assertEquals(List.of("create index IX_Claim_PMT_PayloadId on Claim(PMT_PayloadId)"),
                ddl.createIndexStatements("Claim", List.of(CommonColumns.payloadIdWithIndex())));
        // Only the drop wording differs: Oracle adds cascade constraints, Postgres adds cascade,
        // and SQL Server adds neither.
        assertEquals(List.of("drop table Claim cascade constraints", "drop table Claim cascade", "drop table Claim"),
                List.of(drop(oracle), drop(postgres), drop(sqlServer)));
    }

    private static String createTable(DdlStatementsGenerator ddl, Column... more) {
        // Copied into an ArrayList because List.of is immutable and the extra columns are appended
        // below.
        List<Column> columns = new ArrayList<>(List.of(
                column("A", JDBCType.VARCHAR).withLength(10).create(),
                column("B", JDBCType.VARCHAR).create(),
                column("C", JDBCType.DECIMAL).withPrecisionAndScale(10, 2).create(),
                column("D", JDBCType.INTEGER).create(),
                column("E", JDBCType.BIGINT).create(),
                column("F", JDBCType.VARBINARY).create(),
                column("G", JDBCType.CLOB).create(),
                column("H", JDBCType.BIT).create(),
                column("I", JDBCType.TIMESTAMP).create(),
                column("J", JDBCType.OTHER).create()));
        columns.addAll(List.of(more));
        return ddl.createTableStatement("T", columns);
    }

    private static Column.ColumnBuilder column(String name, JDBCType type) {
        return Column.newColumn(name).withType(type);
    }

    private static String drop(DbAccessGeneratorsFactory factory) {
        // Takes the first statement generated for the single table Claim.
        return factory.dropGenerator().generate(List.of("Claim")).iterator().next();
    }
}
