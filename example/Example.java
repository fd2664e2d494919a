/*
 * Runs the library once against PostgreSQL: builds a small claim schema, drops any of its tables
 * left in the database, creates them from the generated DDL, inserts two payloads, reads both
 * back, deletes one and reads the other. It then prints the differences from a widened copy of the
 * schema and drops the tables again. One QueryGenerator, built from the Postgres factory and
 * converter, produces every statement. The converter both flattens payloads into rows and rebuilds
 * payloads from the rows that PostgresRowMapper reads. run and select carry out the statements on
 * the one connection, in the order main calls them.
 */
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
import gw.expimp.datafeed.dbmeta.SelectMeta;
import gw.expimp.datafeed.querygeneration.InsertPayloadsQueriesGenerator;
import gw.expimp.datafeed.querygeneration.QueryGenerator;
import gw.expimp.dbaccess.DbAccessGeneratorsFactory;
import gw.expimp.dbaccess.QueryInstance;
import gw.expimp.dbaccess.query.SelectAllTablesGenerator;
import gw.expimp.dbconf.Postgres;
import gw.expimp.dbimpl.postgres.PostgresRowMapper;
import gw.expimp.schemaconsistency.diff.SchemaDifferer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stores two payloads in PostgreSQL, reads them back, deletes one, diffs two schemas and drops
 * the tables. The connection comes from EXPIMP_JDBC_URL, EXPIMP_DB_USER and EXPIMP_DB_PASSWORD.
 */
public class Example {
    public static void main(String[] args) throws SQLException {
        // Description is 100 characters long here; the copy diffed later widens it to 200 and adds
        // a third ClaimState code.
        Schema schema = schema(100, "open", "closed");
        DbMetaConverter converter = Postgres.dbMetaConverter();
        DbAccessGeneratorsFactory factory = Postgres.dbAccessGeneratorsFactory();
        // The factory and the converter both come from the Postgres configuration, matching the
        // database the connection reaches.
        QueryGenerator generator = new QueryGenerator(factory, converter);

        // Each setting falls back to a local default when its environment variable is unset, and
        // the connection closes when main ends or throws.
        try (Connection connection = DriverManager.getConnection(
                System.getenv().getOrDefault("EXPIMP_JDBC_URL", "jdbc:postgresql://localhost:5432/expimp"),
                System.getenv().getOrDefault("EXPIMP_DB_USER", "expimp"),
                System.getenv().getOrDefault("EXPIMP_DB_PASSWORD", "expimp"))) {
            // Clearing schema tables left by an earlier run lets the create statements that follow
            // start without tables of the same names.
            dropTables(connection, factory.selectAllTablesGenerator(), generator, converter, schema);

            System.out.println("Creating the tables:");
            // Each statement is printed before it runs, so a failing one is the last line shown.
            for (String ddl : generator.ddlQueries(schema)) {
                System.out.println("  " + ddl);
                run(connection, new QueryInstance(ddl));
            }

            System.out.println("Writing payloads p1 and p2");
            // Payloads and ids are matched by position: payload(1) is stored as p1 and payload(2)
            // as p2.
            for (QueryInstance insert : new InsertPayloadsQueriesGenerator(generator)
                    .queries(schema, List.of(payload(1), payload(2)), List.of("p1", "p2"))) {
                run(connection, insert);
            }
            // These selects are built for two payload ids, and select binds p1 and p2 to their
            // parameters in that order; the converter regroups the rows into one payload per id.
            print(converter.rowsToPayload(select(connection, generator.selectQueries(schema, 2), "p1", "p2"), schema));

            System.out.println("Deleting payload p1; reading p2:");
            // Each delete statement comes with its condition values, which are bound as the single
            // row of parameters of its query.
            for (Map.Entry<DeleteMeta, String> delete : generator.deleteQueries("p1", schema).entrySet()) {
                run(connection, new QueryInstance(delete.getValue(), delete.getKey().getConditionValues().toArray()));
            }
            // The one-argument selectQueries is paired with the single id p2, so only p2's rows
            // come back.
            print(converter.rowsToPayload(select(connection, generator.selectQueries(schema), "p2"), schema));

            System.out.println("Differences from a changed copy of the schema:");
            // The two schemas differ only in Description's length, 100 against 200, and in the
            // added code "reopened", so those are the changes the inputs hold.
            new SchemaDifferer().diff(schema, schema(200, "open", "closed", "reopened"))
                    .forEach(difference -> System.out.println("  " + difference));

            dropTables(connection, factory.selectAllTablesGenerator(), generator, converter, schema);
        }
    }

    /**
     * Builds five entity definitions and one dictionary. Note appears twice, under Claim and under
     * Exposure; Set.of rejects duplicate elements, so this works only because EntityDefinition
     * equality takes the parent type as well as the type. Exposure's Owner key may point at a
     * Claim or a Policy. State is the only typekey field, is not nullable and takes its codes from
     * the ClaimState dictionary.
     */
    private static Schema schema(int descriptionLength, String... states) {
        // One field set is shared by both Note definitions, so they always have the same fields.
        Set<FieldDefinition> noteFields = Set.of(text("Body", 200));
        return new Schema(
                Set.of(new EntityDefinition("entity.Claim", null, Set.of(
                                text("Description", descriptionLength),
                                new FieldDefinition("Amount", "java.math.BigDecimal", "DECIMAL", true, 0, 10, 2, false),
                                new FieldDefinition("InjuredCount", "java.lang.Integer", "INTEGER", true, 0, 0, 0, false),
                                new FieldDefinition("Closed", "java.lang.Boolean", "BIT", true, 0, 0, 0, false),
                                new FieldDefinition("ReportedDate", "java.sql.Date", "TIMESTAMP", true, 0, 0, 0, false),
                                new FieldDefinition("State", "typekey.ClaimState", "VARCHAR", false, 0, 0, 0, true)),
                                Set.of(new ForeignKeyDefinition("Policy", Set.of("entity.Policy")))),
                        new EntityDefinition("entity.Policy", null, Set.of(text("PolicyNumber", 20)), Set.of()),
                        new EntityDefinition("entity.Exposure", "entity.Claim", Set.of(text("Coverage", 50)),
                                Set.of(new ForeignKeyDefinition("Owner", Set.of("entity.Claim", "entity.Policy")))),
                        new EntityDefinition("entity.Note", "entity.Claim", noteFields, Set.of()),
                        new EntityDefinition("entity.Note", "entity.Exposure", noteFields, Set.of())),
                Set.of(new Dictionary("typekey.ClaimState", new TreeSet<>(List.of(states)))));
    }

    /**
     * A nullable VARCHAR field of Java type String with the given length and no precision or
     * scale.
     */
    private static FieldDefinition text(String name, int length) {
        return new FieldDefinition(name, "java.lang.String", "VARCHAR", true, length, 0, 0, false);
    }

    /**
     * Builds payload n with a Claim, its Policy, an Exposure under the Claim and one Note under
     * each of Claim and Exposure, so both Note definitions are used. Every id carries n, so
     * payloads 1 and 2 never share an id. Entity types are relative, such as "Claim", matching the
     * schema's relative types.
     */
    private static EntityPayload payload(int n) {
        EntityReference claim = new EntityReference("Claim", "claim-" + n);
        EntityReference policy = new EntityReference("Policy", "policy-" + n);
        EntityReference exposure = new EntityReference("Exposure", "exposure-" + n);
        // For n = 1 Amount is "1250.75", InjuredCount 0, Closed false, State open and Exposure's
        // Owner points at the Claim. For n = 2 they are "2250.75", 1, true, closed and the Policy,
        // so the two payloads cover both target types of Owner.
        return new EntityPayload(List.of(
                new Entity("Claim", claim.getId(), List.of(
                        new EntityField("Description", "Water damage in flat " + n),
                        new EntityField("Amount", n + "250.75"),
                        new EntityField("InjuredCount", String.valueOf(n - 1)),
                        new EntityField("Closed", String.valueOf(n == 2)),
                        new EntityField("ReportedDate", "2024-03-0" + n + "T10:15:30"),
                        new EntityField("State", n == 2 ? "closed" : "open")),
                        null, List.of(new ForeignKey("Policy", policy))),
                new Entity("Policy", policy.getId(), List.of(new EntityField("PolicyNumber", "P-00" + n)), null, List.of()),
                new Entity("Exposure", exposure.getId(), List.of(new EntityField("Coverage", "Glass")), claim,
                        List.of(new ForeignKey("Owner", n == 1 ? claim : policy))),
                new Entity("Note", "note-c" + n, List.of(new EntityField("Body", "Called the insured")), claim, List.of()),
                new Entity("Note", "note-e" + n, List.of(new EntityField("Body", "Window replaced")), exposure, List.of())));
    }

    /**
     * Runs the query once for each row of its values, as one batch.
     */
    private static void run(Connection connection, QueryInstance query) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(query.getQuery())) {
            // Each array is one row; its values bind to parameters 1, 2 and so on, in array order.
            for (Object[] values : query.getValuesList()) {
                for (int i = 0; i < values.length; i++) {
                    statement.setObject(i + 1, values[i]);
                }
                statement.addBatch();
            }
            // Without parameter rows no batch entry was added, so executeBatch would run nothing;
            // execute runs the statement once instead.
            if (query.getValuesList().isEmpty()) {
                statement.execute();
            } else {
                statement.executeBatch();
            }
        }
    }

    /**
     * Runs every select with the payload ids bound to parameters 1 to n in order. It maps each
     * result row with a PostgresRowMapper built for that select's meta and gathers the rows of all
     * selects into one list for rowsToPayload.
     */
    private static List<Row> select(Connection connection, Map<SelectMeta, String> selects, String... payloadIds) throws SQLException {
        List<Row> rows = new ArrayList<>();
        for (Map.Entry<SelectMeta, String> select : selects.entrySet()) {
            try (PreparedStatement statement = connection.prepareStatement(select.getValue())) {
                for (int i = 0; i < payloadIds.length; i++) {
                    statement.setString(i + 1, payloadIds[i]);
                }
                try (ResultSet resultSet = statement.executeQuery()) {
                    while (resultSet.next()) {
                        rows.add(new PostgresRowMapper(select.getKey()).map(resultSet));
                    }
                }
            }
        }
        return rows;
    }

    /**
     * Prints each entity on one line: type and id, each field as name=value, the parent as type:id
     * when there is one, and each foreign key as name->type:id.
     */
    private static void print(Map<String, EntityPayload> payloads) {
        payloads.forEach((payloadId, payload) -> {
            System.out.println("  Payload " + payloadId + ":");
            for (Entity entity : payload.getEntities()) {
                StringBuilder line = new StringBuilder("    " + entity.getEntityType() + " " + entity.getId());
                entity.getFields().forEach(field -> line.append(" ").append(field.getName()).append("=").append(field.getValue()));
                if (entity.hasParent()) {
                    line.append(" parent=").append(entity.getParent().getEntityType()).append(":").append(entity.getParent().getId());
                }
                entity.getForeignKeys().forEach(fk -> line.append(" ").append(fk.getFieldName()).append("->")
                        .append(fk.getEntityReference().getEntityType()).append(":").append(fk.getEntityReference().getId()));
                System.out.println(line);
            }
        });
    }

    /**
     * Drops those of the listed tables that belong to the schema.
     */
    private static void dropTables(Connection connection, SelectAllTablesGenerator tablesGenerator, QueryGenerator generator,
                                   DbMetaConverter converter, Schema schema) throws SQLException {
        // The set ignores case, so a name the database lists in another case still matches;
        // PostgreSQL folds unquoted names to lower case.
        Set<String> schemaTables = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        converter.schemaToTableMetas(schema).forEach(table -> schemaTables.add(table.getName()));
        List<String> tables = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(tablesGenerator.generateQuery());
             ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                String table = tablesGenerator.generateRowMapper().map(resultSet);
                // Only listed tables whose names belong to this schema are kept, so other tables
                // of the database are not dropped.
                if (schemaTables.contains(table)) {
                    tables.add(table);
                }
            }
        }
        // The message is printed only when there is something to drop.
        if (!tables.isEmpty()) {
            System.out.println("Dropping the tables " + tables);
        }
        for (String drop : generator.dropQueries(tables)) {
            run(connection, new QueryInstance(drop));
        }
    }
}
