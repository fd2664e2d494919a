/*
 * Tests DbMetaConverter on a one-entity Claim schema. The first test checks which Java type each
 * select column is read as, given a map from field types to other types. The second checks which
 * exceptions conversion throws when a payload or a row does not match the schema.
 */
package gw.expimp.datafeed.dbmeta;

import gw.expimp.common.datamodel.entity.Entity;
import gw.expimp.common.datamodel.entity.EntityField;
import gw.expimp.common.datamodel.entity.EntityPayload;
import gw.expimp.common.datamodel.schema.EntityDefinition;
import gw.expimp.common.datamodel.schema.FieldDefinition;
import gw.expimp.common.datamodel.schema.Schema;
import gw.expimp.common.exporter.fieldconverter.FieldConvertersRegistry;
import gw.expimp.common.importer.fieldparser.FieldParserRegistry;
import gw.expimp.datafeed.dbmeta.nameshorteners.NoopNameShortener;
import gw.expimp.dbconf.Postgres;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DbMetaConverterTest {
    /**
     * One entity with no foreign keys and no dictionaries; State is the only typekey field.
     */
    private final Schema schema = new Schema(Set.of(new EntityDefinition("entity.Claim", null, Set.of(
            field("Amount", "java.math.BigDecimal", false),
            field("State", "typekey.ClaimState", true),
            field("InjuredCount", "java.lang.Integer", false)), Set.of())), Set.of());

    @Test
    void selectMetasTakeTheMappedTypeStringForTypekeysAndElseTheFieldType() {
        // Both name shorteners leave names as they are; the map sends BigDecimal to Double and the
        // ClaimState typekey to Integer.
        DbMetaConverter converter = new DbMetaConverter(new NoopNameShortener(), new NoopNameShortener(),
                FieldConvertersRegistry.builder().build(), FieldParserRegistry.builder().build(),
                Map.of("java.math.BigDecimal", "java.lang.Double", "typekey.ClaimState", "java.lang.Integer"));

        SelectMeta selectMeta = converter.schemaToSelectMetas(schema).get(0);

        assertEquals("java.lang.Double", selectMeta.columnType("Amount"));
        // The typekey field reads as String even though the map names Integer for its type. Amount
        // takes its mapped type, and InjuredCount, absent from the map, keeps its own.
        assertEquals("java.lang.String", selectMeta.columnType("State"));
        assertEquals("java.lang.Integer", selectMeta.columnType("InjuredCount"));
    }

    @Test
    void rejectsWhatTheSchemaOrTheRowsLack() {
        DbMetaConverter converter = Postgres.dbMetaConverter();
        EntityPayload payload = new EntityPayload(List.of(
                new Entity("Claim", "c1", List.of(new EntityField("Unknown", "x")), null, List.of())));

        // Claim's definition has no field named Unknown.
        assertThrows(IllegalStateException.class, () -> converter.payloadToRows(payload, schema, "p1"));
        // This row has PMT_ID but no PMT_PayloadId column.
        assertThrows(IllegalArgumentException.class, () -> converter.rowsToPayload(
                List.of(new Row("Claim", List.of("PMT_ID"), List.of("c1"))), schema));
        // Here both columns are present, but the schema has no entity named Unknown.
        assertThrows(IllegalStateException.class, () -> converter.rowsToPayload(
                List.of(new Row("Unknown", List.of("PMT_ID", "PMT_PayloadId"), List.of("c1", "p1"))), schema));
    }

    /**
     * Every test field is a nullable VARCHAR of length 10, differing only in name, Java type and
     * typekey flag.
     */
    private static FieldDefinition field(String name, String type, boolean typeKey) {
        return new FieldDefinition(name, type, "VARCHAR", true, 10, 0, 0, typeKey);
    }
}
