/*
 * Single entry point that hands a Schema, payload or rows to a converter built fresh for each
 * call, passing along the shorteners, registries and custom type map fixed at construction.
 * Nothing is cached between calls, so each result reflects only the Schema passed in.
 * nameShortener shortens table and field names, and fkNameShortener shortens foreign-key column
 * names. payloadToRows and rowsToPayload both take their column names from these same two
 * shorteners, so rows written by one can be looked up by the other.
 */
package gw.expimp.datafeed.dbmeta;

import gw.expimp.common.datamodel.entity.EntityPayload;
import gw.expimp.common.datamodel.schema.Schema;
import gw.expimp.common.exporter.fieldconverter.FieldConvertersRegistry;
import gw.expimp.common.importer.fieldparser.FieldParserRegistry;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DbMetaConverter {
    private final NameShortener nameShortener;
    private final NameShortener fkNameShortener;
    private final FieldConvertersRegistry fieldConvertersRegistry;
    private final FieldParserRegistry fieldParserRegistry;
    /**
     * Maps a schema field type name to another DB type name; only schemaToSelectMetas receives it.
     */
    private final Map<String, String> customEntityFieldToDbMappingMap;

    public DbMetaConverter(
        NameShortener nameShortener,
        NameShortener fkNameShortener,
        FieldConvertersRegistry fieldConvertersRegistry,
        FieldParserRegistry fieldParserRegistry
    ) {
        // With the empty map every field keeps its schema type, because getOrDefault falls back to
        // the field's own type.
        this(nameShortener, fkNameShortener, fieldConvertersRegistry, fieldParserRegistry, Collections.emptyMap());
    }

    public DbMetaConverter(
        NameShortener nameShortener,
        NameShortener fkNameShortener,
        FieldConvertersRegistry fieldConvertersRegistry,
        FieldParserRegistry fieldParserRegistry,
        Map<String, String> customEntityFieldToDbMappingMap
    ) {
        this.nameShortener = nameShortener;
        this.fkNameShortener = fkNameShortener;
        this.fieldConvertersRegistry = fieldConvertersRegistry;
        this.fieldParserRegistry = fieldParserRegistry;
        this.customEntityFieldToDbMappingMap = customEntityFieldToDbMappingMap;
    }

    public List<TableMetadata> schemaToTableMetas(Schema schema) {
        return new SchemaToTableMetaConverter(nameShortener, fkNameShortener).create(schema);
    }

    public List<SelectMeta> schemaToSelectMetas(Schema schema) {
        return new SchemaToSelectRowsConverter(schema, nameShortener, fkNameShortener, customEntityFieldToDbMappingMap).convert();
    }

    /**
     * Yields one DeleteMeta per distinct entity type, each matching rows whose payload id column
     * equals payloadId.
     */
    public List<DeleteMeta> schemaToDeleteMetas(Schema schema, String payloadId) {
        return new SchemaToDeleteRowsConverter(schema, payloadId, nameShortener).convert();
    }

    /**
     * Each entity in the payload becomes one row tagged with payloadId, the column rowsToPayload
     * later uses to regroup rows into payloads.
     */
    public List<Row> payloadToRows(EntityPayload payload, Schema schema, String payloadId) {
        return new PayloadToRowsConverter(schema, nameShortener, fkNameShortener, fieldParserRegistry)
            .convert(payload, payloadId);
    }

    /**
     * Converts rows to entity payloads grouped by their payload ids. Payload id is taken from PMT_PayloadId columns in rows.
     *
     * @param rows {@link List} of rows.
     * @param schema {@link Schema} of the payload.
     * @return {@link Map} of payload id to entity payload.
     */
    public Map<String, EntityPayload> rowsToPayload(List<Row> rows, Schema schema) {
        return new RowsToPayloadConverter(schema, nameShortener, fkNameShortener, fieldConvertersRegistry).convert(rows);
    }
}
