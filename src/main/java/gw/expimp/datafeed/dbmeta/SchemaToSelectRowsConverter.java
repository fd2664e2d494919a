/*
 * Builds one SelectMeta per distinct entity type, giving each table and column its shortened name
 * and pairing every column with a Java type name. allColumns and allColumnTypes walk the same
 * entity in the same order: id, fields, foreign keys, foreign-key _Type markers, then parent
 * columns. SelectMeta matches the two lists by position, so a column added to one method needs an
 * entry at the same place in the other.
 */
package gw.expimp.datafeed.dbmeta;

import gw.expimp.common.datamodel.schema.EntityDefinition;
import gw.expimp.common.datamodel.schema.FieldDefinition;
import gw.expimp.common.datamodel.schema.ForeignKeyDefinition;
import gw.expimp.common.datamodel.schema.Schema;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class SchemaToSelectRowsConverter {

    /**
     * Fully qualified name of String, used as the type of the id, foreign-key and parent columns.
     */
    private static final String stringType = String.class.getName();
    private final Schema schema;
    private final NameShortener nameShortener;
    private final NameShortener fkNameShortener;
    private final EntityFieldToDbTypeMapper entityFieldToDbTypeMapping;

    SchemaToSelectRowsConverter(Schema schema, NameShortener nameShortener,
                                NameShortener fkNameShortener,
                                Map<String, String> customEntityFieldToDbMappingMap) {
        this.schema = schema;
        this.nameShortener = nameShortener;
        this.fkNameShortener = fkNameShortener;
        this.entityFieldToDbTypeMapping = new EntityFieldToDbTypeMapper(customEntityFieldToDbMappingMap);
    }

    List<SelectMeta> convert() {
        Map<String, EntityDefinition> uniqueEntitiesTypewise = new HashMap<>();
        for (EntityDefinition entityDefinition : schema.getEntities()) {
            // When several definitions share a type, the one put last wins, so only one SelectMeta
            // is made per type; which one survives follows the iteration order of getEntities.
            uniqueEntitiesTypewise.put(entityDefinition.getType(), entityDefinition);
        }
        // Every selection uses PMT_PayloadId as its payload column, and SelectMeta gives it a
        // String type itself.
        return uniqueEntitiesTypewise.values().stream().map(entity ->
                new SelectMeta(shortenEntityName(entity),
                        allColumns(entity), allColumnTypes(entity), "PMT_PayloadId")
        ).collect(Collectors.toList());
    }

    /**
     * Names in the order allColumnTypes must reproduce, with PMT_ID always first.
     */
    private List<String> allColumns(EntityDefinition entity) {
        LinkedList<String> columns = new LinkedList<>();
        columns.add("PMT_ID");
        columns.addAll(fields(entity));
        columns.addAll(foreignKeys(entity));
        columns.addAll(parent(entity));
        return columns;
    }

    /**
     * Example: two fields, one foreign key with two target types, and a parent whose type appears
     * twice in the schema give seven entries: String, the two mapped field types, String for the
     * key, String for its _Type, then String for PMT_Parent and PMT_Parent_Type.
     */
    private List<String> allColumnTypes(EntityDefinition entity) {
        List<String> types = new LinkedList<>();
        types.add(stringType);
        types.addAll(entity.getFields().stream()
                .map(entityFieldToDbTypeMapping::dbTypeName)
                .collect(Collectors.toList()));
        types.addAll(Stream.concat(
                entity.getForeignKeys().stream().map(fk -> stringType),
                entity.getForeignKeys().stream().filter(fk -> fk.getTypes().size() > 1)
                        .map(fk -> stringType))
                .collect(Collectors.toList()));
        if (entity.hasParent()) {
            types.add(stringType); // PMT_Parent
            // Same test as in parent, so the type list gets the extra entry exactly when the name
            // list does.
            if (schema.getEntities().stream()
                    .filter(entityDefinition -> entityDefinition.getType().equals(entity.getType()))
                    .count() > 1) {
                types.add(stringType); //PMT_Parent_Type
            }
        }
        return types;
    }

    private List<String> fields(EntityDefinition entity) {
        return entity.getFields().stream()
                .map(this::shortenFieldName)
                .collect(Collectors.toList());
    }

    private String shortenFieldName(FieldDefinition field) {
        return nameShortener.generate(field.getName());
    }

    /**
     * All key names come first, then a _Type name for each key with more than one target type;
     * keys a (one type) and b (two types) give a, b, b_Type after shortening.
     */
    private List<String> foreignKeys(EntityDefinition entity) {
        return Stream.concat(
                entity.getForeignKeys().stream()
                        .map(this::shortenFk),
                entity.getForeignKeys().stream().filter(fk -> fk.getTypes().size() > 1)
                        .map(fk -> shortenFk(fk) + "_Type"))
                .collect(Collectors.toList());
    }

    private String shortenFk(ForeignKeyDefinition fk) {
        return fkNameShortener.generate(fk.getName());
    }

    private List<String> parent(EntityDefinition entity) {
        LinkedList<String> columns = new LinkedList<>();
        if (entity.hasParent()) {
            columns.add("PMT_Parent");
            if (schema.getEntities().stream()
                    .filter(entityDefinition -> entityDefinition.getType().equals(entity.getType()))
                    .count() > 1) {
                columns.add("PMT_Parent_Type");
            }
        }
        return columns;
    }

    /**
     * The table name comes from the relative type through the general shortener, not the
     * foreign-key one.
     */
    private String shortenEntityName(EntityDefinition entity) {
        return nameShortener.generate(entity.getRelativeType());
    }
}
