/*
 * Runs the whole path, create, insert, read, delete and drop, against PostgreSQL and against H2 in
 * Oracle and SQL Server modes. Each run goes through that setup's converter, generator factory,
 * row mapper and table listing, which setup picks per database. The static helpers run the
 * generated statements over plain JDBC, binding each values row to parameters in order. Read-back
 * payloads are compared as sorted text lines from describe, so the order of entities, fields and
 * keys does not matter. A second test checks the update and count statements on PostgreSQL alone.
 */
package gw.expimp.datafeed.querygeneration;

import gw.expimp.common.datamodel.entity.Entity;
import gw.expimp.common.datamodel.entity.EntityField;
import gw.expimp.common.datamodel.entity.EntityPayload;
import gw.expimp.common.datamodel.entity.EntityReference;
import gw.expimp.common.datamodel.entity.ForeignKey;
import gw.expimp.common.datamodel.schema.Dictionary;
import gw.expimp.common.datamodel.schema.EntityDefinition;
import gw.expimp.common.datamodel.schema.FieldDefinition;
import gw.expimp.common.datamodel.schema.ForeignKeyDefinition;
import gw.expimp.common.datamodel.schema.Schema;
import gw.expimp.datafeed.dbmeta.DbMetaConverter;
import gw.expimp.datafeed.dbmeta.DeleteMeta;
import gw.expimp.datafeed.dbmeta.Row;
import gw.expimp.datafeed.dbmeta.SchemaColumns;
import gw.expimp.datafeed.dbmeta.SelectMeta;
import gw.expimp.dbaccess.DbAccessGeneratorsFactory;
import gw.expimp.dbaccess.QueryInstance;
import gw.expimp.dbaccess.RowMapper;
import gw.expimp.dbaccess.query.Column;
import gw.expimp.dbaccess.query.SelectAllTablesGenerator;
import gw.expimp.dbconf.Oracle;
import gw.expimp.dbconf.Postgres;
import gw.expimp.dbconf.SqlServer;
import gw.expimp.dbimpl.oracle.OracleRowMapper;
import gw.expimp.dbimpl.postgres.PostgresRowMapper;
import gw.expimp.dbimpl.sqlserver.SqlServerRowMapper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job of the library end to end, on one database setup at a time.
 */
class RoundTripTest {
    /**
     * These names are longer than the name limits of the setups, so the generated DDL has to
     * shorten them to pass the length check.
     */
    static final String LONG_ENTITY = "ClaimContactRoleAssignmentHistoryEntryForTheAdjusterOfRecordAndNotes";
    static final String LONG_FIELD = "DescriptionOfTheReasonWhyTheAdjusterOfRecordWasAssignedToTheClaim";
    static final String LONG_FK = "ResponsiblePartyForTheFollowUpOfThisAssignmentEntryOnTheClaim";

    /**
     * Holds everything that differs between databases; maxNameLength is the longest table or
     * column name the test accepts in that setup's DDL.
     */
    record Setup(Connection connection, DbMetaConverter converter, DbAccessGeneratorsFactory factory,
                 Function<SelectMeta, RowMapper<Row>> rowMapper, SelectAllTablesGenerator tables, int maxNameLength) {
    }

    /**
     * H2 in its Oracle and MSSQLServer modes stands in for those databases. It has neither
     * user_tables nor sys.Tables, so its tables are listed from its information schema.
     */
    static final SelectAllTablesGenerator H2_TABLES = new SelectAllTablesGenerator() {
        @Override
        public String generateQuery() {
            return "select table_name from information_schema.tables where table_schema = 'PUBLIC'";
        }

        @Override
        public RowMapper<String> generateRowMapper() {
            return resultSet -> resultSet.getString("table_name");
        }
    };

    /**
     * Oracle and SQL Server run on in-memory H2 databases, one per mode, while PostgreSQL needs a
     * running server. The name limits are 30 for Oracle, 63 for PostgreSQL, which is its
     * identifier limit, and the length of LONG_ENTITY for SQL Server.
     */
    static Setup setup(String database) throws SQLException {
        switch (database) {
            case "oracle":
                return new Setup(DriverManager.getConnection("jdbc:h2:mem:oracle;MODE=Oracle"), Oracle.dbMetaConverter(),
                        Oracle.dbAccessGeneratorsFactory(), OracleRowMapper::new, H2_TABLES, 30);
            case "sqlserver":
                return new Setup(DriverManager.getConnection("jdbc:h2:mem:sqlserver;MODE=MSSQLServer"), SqlServer.dbMetaConverter(),
                        SqlServer.dbAccessGeneratorsFactory(), SqlServerRowMapper::new, H2_TABLES, LONG_ENTITY.length());
            default:
                DbAccessGeneratorsFactory postgres = Postgres.dbAccessGeneratorsFactory();
                return new Setup(postgresConnection(), Postgres.dbMetaConverter(), postgres, PostgresRowMapper::new,
                        postgres.selectAllTablesGenerator(), 63);
        }
    }

    /**
     * Each setting falls back to a local default when its environment variable is unset.
     */
    static Connection postgresConnection() throws SQLException {
        return DriverManager.getConnection(
                System.getenv().getOrDefault("EXPIMP_JDBC_URL", "jdbc:postgresql://localhost:5432/expimp"),
                System.getenv().getOrDefault("EXPIMP_DB_USER", "expimp"),
                System.getenv().getOrDefault("EXPIMP_DB_PASSWORD", "expimp"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"postgres", "oracle", "sqlserver"})
    void storesReadsDeletesAndDropsPayloads(String database) throws SQLException {
        Setup setup = setup(database);
        try (Connection connection = setup.connection()) {
            Schema schema = schema();
            QueryGenerator generator = new QueryGenerator(setup.factory(), setup.converter());
            // Table names are kept in lower case, because existing lower-cases the names the
            // database lists before looking them up here.
            Set<String> tables = setup.converter().schemaToTableMetas(schema).stream()
                    .map(table -> table.getName().toLowerCase()).collect(Collectors.toSet());
            // Drops schema tables left by an earlier run, so the create statements do not meet
            // existing tables.
            dropTables(setup, generator, tables);

            List<String> ddl = generator.ddlQueries(schema);
            for (String statement : ddl) {
                execute(connection, statement, List.of());
            }
            // Every table and column name in the create statements must fit the setup's limit; the
            // DDL is the failure message.
            assertTrue(namesIn(ddl).stream().allMatch(name -> name.length() <= setup.maxNameLength()), ddl::toString);

            List<EntityPayload> payloads = List.of(payload(1), payload(2));
            // Payloads and ids match by position: payload(1) is stored as p1 and payload(2) as p2.
            for (QueryInstance query : new InsertPayloadsQueriesGenerator(generator).queries(schema, payloads, List.of("p1", "p2"))) {
                executeBatch(connection, query);
            }
            // select binds p1 and p2 to the two parameters these selects are built for. Each
            // payload must read back as the same describe lines, which include every field's text,
            // so conversion both ways has to give back the original text.
            Map<String, EntityPayload> read = setup.converter().rowsToPayload(select(setup, generator.selectQueries(schema, 2)), schema);
            assertEquals(describe(payloads.get(0)), describe(read.get("p1")));
            assertEquals(describe(payloads.get(1)), describe(read.get("p2")));

            // Deletes every row of p1; each statement's condition values become its single
            // parameter row.
            for (Map.Entry<DeleteMeta, String> delete : generator.deleteQueries("p1", schema).entrySet()) {
                execute(connection, delete.getValue(), delete.getKey().getConditionValues());
            }
            // Reading both ids again finds rows for p2 only.
            assertEquals(Set.of("p2"), setup.converter().rowsToPayload(select(setup, generator.selectQueries(schema, 2)), schema).keySet());

            // Every schema table exists before the final drop, and none remains after it.
            assertEquals(tables.size(), existing(setup, tables).size());
            dropTables(setup, generator, tables);
            assertTrue(existing(setup, tables).isEmpty());
        }
    }

    /**
     * Creates a two-column table, inserts three open rows as one batch, closes row 2 through the
     * generated update and counts rows per state with the generated count query: one closed and
     * two open.
     */
    @Test
    void updatesAndCountsTheRowsThatTheyName() throws SQLException {
        DbAccessGeneratorsFactory factory = Postgres.dbAccessGeneratorsFactory();
        try (Connection connection = postgresConnection()) {
            execute(connection, "drop table if exists Expimp_Update", List.of());
            execute(connection, factory.ddlStatementsGenerator().createTableStatement("Expimp_Update", List.of(
                    SchemaColumns.idColumn(), Column.newColumn("State").withType(JDBCType.VARCHAR).withLength(10).create())), List.of());
            executeBatch(connection, new QueryInstance(factory.insertGenerator().generate("Expimp_Update", List.of("PMT_ID", "State")),
                    List.of(new Object[]{"1", "open"}, new Object[]{"2", "open"}, new Object[]{"3", "open"})));

            // The values follow the update's shape: the new State first, then the PMT_ID of the
            // row to change.
            execute(connection, factory.updateGenerator().update("Expimp_Update", List.of("State"), "PMT_ID"), List.of("closed", "2"));

            String count = factory.selectGenerator().generateCount("Expimp_Update", List.of("State"));
            assertEquals(List.of(1L, 2L), List.of(count(connection, count, "closed"), count(connection, count, "open")));
            // Only the first drop statement is run, as there is one table to drop.
            execute(connection, factory.dropGenerator().generate(List.of("Expimp_Update")).iterator().next(), List.of());
        }
    }

    /**
     * Binds one value, moves to the first result row and reads its first column, so the query must
     * return at least one row.
     */
    private static long count(Connection connection, String sql, String value) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setObject(1, value);
            try (ResultSet resultSet = statement.executeQuery()) {
                resultSet.next();
                return resultSet.getLong(1);
            }
        }
    }

    /**
     * Note is defined under Claim and under Exposure, which Set.of accepts because
     * EntityDefinition equality includes the parent type. LONG_ENTITY sits under Claim with a key
     * that may point at a Claim or an Exposure.
     */
    static Schema schema() {
        Set<FieldDefinition> claimFields = Set.of(
                new FieldDefinition("Description", "java.lang.String", "VARCHAR", true, 100, 0, 0, false),
                new FieldDefinition("Amount", "java.math.BigDecimal", "DECIMAL", true, 0, 10, 2, false),
                new FieldDefinition("InjuredCount", "java.lang.Integer", "INTEGER", true, 0, 0, 0, false),
                new FieldDefinition("Closed", "java.lang.Boolean", "BIT", true, 0, 0, 0, false),
                new FieldDefinition("ReportedDate", "java.sql.Date", "TIMESTAMP", true, 0, 0, 0, false),
                new FieldDefinition("State", "typekey.ClaimState", "VARCHAR", false, 0, 0, 0, true));
        Set<FieldDefinition> noteFields = Set.of(text("Body"));
        return new Schema(
                Set.of(new EntityDefinition("entity.Claim", null, claimFields, Set.of(fk("Policy", "entity.Policy"))),
                        new EntityDefinition("entity.Policy", null, Set.of(text("PolicyNumber")), Set.of()),
                        new EntityDefinition("entity.Exposure", "entity.Claim", Set.of(text("Coverage")),
                                Set.of(fk("Owner", "entity.Claim", "entity.Policy"))),
                        new EntityDefinition("entity.Note", "entity.Claim", noteFields, Set.of()),
                        new EntityDefinition("entity.Note", "entity.Exposure", noteFields, Set.of()),
                        new EntityDefinition("entity." + LONG_ENTITY, "entity.Claim", Set.of(text(LONG_FIELD)),
                                Set.of(fk(LONG_FK, "entity.Claim", "entity.Exposure")))),
                Set.of(new Dictionary("typekey.ClaimState", new TreeSet<>(List.of("open", "closed")))));
    }

    /**
     * For n = 1 Amount is "1234.51", InjuredCount 1, Closed true, State open and Owner points at
     * the Claim. For n = 2 they are "1234.52", 2, false, closed and the Policy. ReportedDate keeps
     * non-zero seconds: LocalDateTime.toString, used by the date converter, omits zero seconds,
     * and the text would then not match.
     */
    static EntityPayload payload(int n) {
        EntityReference claim = new EntityReference("Claim", "claim-" + n);
        EntityReference policy = new EntityReference("Policy", "policy-" + n);
        EntityReference exposure = new EntityReference("Exposure", "exposure-" + n);
        return new EntityPayload(List.of(
                new Entity("Claim", claim.getId(), List.of(
                        new EntityField("Description", "Water damage " + n),
                        new EntityField("Amount", "1234.5" + n),
                        new EntityField("InjuredCount", String.valueOf(n)),
                        new EntityField("Closed", String.valueOf(n == 1)),
                        new EntityField("ReportedDate", "2024-03-0" + n + "T10:15:30"),
                        new EntityField("State", n == 1 ? "open" : "closed")),
                        null, List.of(new ForeignKey("Policy", policy))),
                new Entity("Policy", policy.getId(), List.of(new EntityField("PolicyNumber", "P-" + n)), null, List.of()),
                new Entity("Exposure", exposure.getId(), List.of(new EntityField("Coverage", "Glass")), claim,
                        List.of(new ForeignKey("Owner", n == 1 ? claim : policy))),
                new Entity("Note", "note-a-" + n, List.of(new EntityField("Body", "On the claim")), claim, List.of()),
                new Entity("Note", "note-b-" + n, List.of(new EntityField("Body", "On the exposure")), exposure, List.of()),
                new Entity(LONG_ENTITY, "long-" + n, List.of(new EntityField(LONG_FIELD, "Adjuster on leave")), claim,
                        List.of(new ForeignKey(LONG_FK, exposure)))));
    }

    /**
     * A nullable VARCHAR field of Java type String, 50 characters long.
     */
    private static FieldDefinition text(String name) {
        return new FieldDefinition(name, "java.lang.String", "VARCHAR", true, 50, 0, 0, false);
    }

    private static ForeignKeyDefinition fk(String name, String... types) {
        return new ForeignKeyDefinition(name, Set.of(types));
    }

    /**
     * Each entity as one line of text, sorted, so that payloads compare regardless of order.
     */
    static List<String> describe(EntityPayload payload) {
        // Fields and keys are sorted within each line, and the lines are sorted among themselves.
        // A null payload, as for an id with no rows, throws NullPointerException.
        return payload.getEntities().stream()
                .map(entity -> entity.getEntityType() + " " + entity.getId()
                        + " fields " + entity.getFields().stream().map(field -> field.getName() + "=" + field.getValue()).sorted().collect(Collectors.toList())
                        + " parent " + (entity.hasParent() ? reference(entity.getParent()) : "none")
                        + " fks " + entity.getForeignKeys().stream().map(fk -> fk.getFieldName() + "=" + reference(fk.getEntityReference())).sorted().collect(Collectors.toList()))
                .sorted()
                .collect(Collectors.toList());
    }

    private static String reference(EntityReference reference) {
        return reference.getEntityType() + ":" + reference.getId();
    }

    /**
     * The table and column names of the create table statements.
     */
    private static List<String> namesIn(List<String> ddl) {
        // Only statements of the exact form "create table name(columns)" count. Each column's name
        // is the text before its first space, after the list is split at ", ".
        List<String> names = new ArrayList<>();
        Pattern createTable = Pattern.compile("create table (\\w+)\\((.*)\\)");
        for (String statement : ddl) {
            Matcher matcher = createTable.matcher(statement);
            if (matcher.matches()) {
                names.add(matcher.group(1));
                for (String column : matcher.group(2).split(", ")) {
                    names.add(column.split(" ")[0]);
                }
            }
        }
        return names;
    }

    /**
     * Binds p1 and p2 to parameters 1 and 2 of every select, so it only suits selects made for two
     * ids; the setup makes one row mapper per select.
     */
    static List<Row> select(Setup setup, Map<SelectMeta, String> selects) throws SQLException {
        List<Row> rows = new ArrayList<>();
        for (Map.Entry<SelectMeta, String> select : selects.entrySet()) {
            try (PreparedStatement statement = setup.connection().prepareStatement(select.getValue())) {
                statement.setObject(1, "p1");
                statement.setObject(2, "p2");
                try (ResultSet resultSet = statement.executeQuery()) {
                    RowMapper<Row> mapper = setup.rowMapper().apply(select.getKey());
                    while (resultSet.next()) {
                        rows.add(mapper.map(resultSet));
                    }
                }
            }
        }
        return rows;
    }

    /**
     * Unlike Example's run, this always executes a batch, with one batch entry per values row.
     */
    static void executeBatch(Connection connection, QueryInstance query) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(query.getQuery())) {
            for (Object[] values : query.getValuesList()) {
                for (int i = 0; i < values.length; i++) {
                    statement.setObject(i + 1, values[i]);
                }
                statement.addBatch();
            }
            statement.executeBatch();
        }
    }

    /**
     * The values become one row of parameters.
     */
    static void execute(Connection connection, String sql, List<Object> values) throws SQLException {
        executeBatch(connection, new QueryInstance(sql, values.toArray()));
    }

    /**
     * Only tables the database lists are passed to dropQueries, so no drop statement names a
     * missing table.
     */
    private static void dropTables(Setup setup, QueryGenerator generator, Set<String> tables) throws SQLException {
        for (String drop : generator.dropQueries(existing(setup, tables))) {
            execute(setup.connection(), drop, List.of());
        }
    }

    /**
     * Those of the tables that the database lists.
     */
    private static List<String> existing(Setup setup, Set<String> tables) throws SQLException {
        // Returns the names as the database lists them, but matches them in lower case against the
        // given set, which holds lower-case names.
        List<String> existing = new ArrayList<>();
        try (Statement statement = setup.connection().createStatement();
             ResultSet resultSet = statement.executeQuery(setup.tables().generateQuery())) {
            while (resultSet.next()) {
                String table = setup.tables().generateRowMapper().map(resultSet);
                if (tables.contains(table.toLowerCase())) {
                    existing.add(table);
                }
            }
        }
        return existing;
    }
}
