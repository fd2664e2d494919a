/*
 * Flattens an EntityPayload into one Row per entity, using the Schema to parse field values and to
 * decide which discriminator columns to add. Within a row the columns run in this order: the id
 * when set, then the fields, the parent columns, the foreign keys and finally the payload id.
 * Field and table names go through nameShortener, and foreign-key columns go through
 * fkNameShortener. Type columns are written only where the schema leaves a reference ambiguous: a
 * parent type when the entity type has several definitions, and a "_Type" column when a foreign
 * key allows several target types.
 */
package gw.expimp.datafeed.dbmeta;

import gw.expimp.common.datamodel.entity.Entity;
import gw.expimp.common.datamodel.entity.EntityField;
import gw.expimp.common.datamodel.entity.EntityPayload;
import gw.expimp.common.datamodel.entity.ForeignKey;
import gw.expimp.common.datamodel.schema.EntityDefinition;
import gw.expimp.common.datamodel.schema.FieldDefinition;
import gw.expimp.common.datamodel.schema.ForeignKeyDefinition;
import gw.expimp.common.datamodel.schema.Schema;
import gw.expimp.common.importer.fieldparser.FieldParserRegistry;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static gw.expimp.datafeed.dbmeta.SchemaColumns.ID;
import static gw.expimp.datafeed.dbmeta.SchemaColumns.PARENT;
import static gw.expimp.datafeed.dbmeta.SchemaColumns.PARENT_TYPE;

class PayloadToRowsConverter {

    private final Schema schema;
    private final NameShortener nameShortener;
    private final NameShortener fkNameShortener;
    private final FieldParserRegistry fieldParserRegistry;

    PayloadToRowsConverter(Schema schema, NameShortener nameShortener, NameShortener fkNameShortener, FieldParserRegistry fieldParserRegistry) {
        this.schema = schema;
        this.nameShortener = nameShortener;
        this.fkNameShortener = fkNameShortener;
        this.fieldParserRegistry = fieldParserRegistry;
    }

    List<Row> convert(EntityPayload entityPayload, String payloadId) {
        return entityPayload.getEntities().stream()
                .map(entity -> {
                    LinkedList<FieldValue> fieldValues = new LinkedList<>();
                    // An entity without an id gets no PMT_ID column at all rather than a null
                    // value, so Row.id() on the result is empty.
                    if (entity.getId() != null) {
                        fieldValues.add(new FieldValue(ID, entity.getId()));
                    }

                    fieldValues.addAll(convertFields(entity));
                    fieldValues.addAll(convertParent(entity));
                    fieldValues.addAll(convertForeignKeys(entity));
                    // Every row carries the payload id; RowsToPayloadConverter groups rows by this
                    // column, and Row.payloadId throws if it is absent.
                    fieldValues.add(new FieldValue("PMT_PayloadId", payloadId));

                    return new Row(nameShortener.generate(entity.getEntityType()),
                            toNames(fieldValues),
                            toValues(fieldValues));
                })
                .collect(Collectors.toList());
    }

    private List<String> toNames(List<FieldValue> fieldValues) {
        return fieldValues.stream().map(FieldValue::getName).collect(Collectors.toList());
    }

    private List<Object> toValues(List<FieldValue> fieldValues) {
        return fieldValues.stream().map(FieldValue::getVal).collect(Collectors.toList());
    }

    private List<FieldValue> convertParent(Entity entity) {
        LinkedList<FieldValue> fieldValues = new LinkedList<>();

        if (entity.hasParent()) {
            fieldValues.add(new FieldValue(PARENT, entity.getParent().getId()));

            // Counts the definitions sharing this entity's relative type. For example, one type
            // defined under two different parents gives a count of 2, so the parent's shortened
            // type is stored to tell them apart. With a single definition the schema already fixes
            // the parent type and no type column is written.
            if (schema.getEntities().stream()
                        .filter(entityDefinition -> entityDefinition.getRelativeType().equals(entity.getEntityType()))
                        .count() > 1) {
                fieldValues.add(new FieldValue(PARENT_TYPE, nameShortener.generate(entity.getParent().getEntityType())));
            }
        }

        return fieldValues;
    }

    private List<FieldValue> convertForeignKeys(Entity entity) {
        return entity.getForeignKeys().stream()
                .flatMap(fk -> fkToFieldValue(entity, fk))
                .collect(Collectors.toList());
    }

    private Stream<FieldValue> fkToFieldValue(Entity entity, ForeignKey fk) {
        FieldValue fkFieldValue = new FieldValue(fkNameShortener.generate(fk.getFieldName()), fk.getEntityReference().getId());
        // The number of target types allowed by this definition decides whether the concrete
        // referenced type must be stored next to the id.
        ForeignKeyDefinition foreignKeyDefinition = findFkDefinition(entity.getEntityType(), fk.getFieldName());

        if (foreignKeyDefinition.getTypes().size() > 1) {
            FieldValue fkTypeFieldValue = new FieldValue(
                    fkNameShortener.generate(fk.getFieldName()) + "_Type",
                    nameShortener.generate(fk.getEntityReference().getEntityType()));

            return Stream.of(fkFieldValue, fkTypeFieldValue);
        }

        return Stream.of(fkFieldValue);
    }

    private ForeignKeyDefinition findFkDefinition(String entityType, String fkName) {
        EntityDefinition entityDefinition = findEntityDefinition(entityType);
        return entityDefinition.getForeignKeys().stream()
                .filter(fkDef -> fkDef.getName().equals(fkName))
                .findFirst()
                .orElse(null);
    }

    private List<FieldValue> convertFields(Entity entity) {
        return entity.getFields().stream()
                .map(field -> new FieldValue(
                        nameShortener.generate(field.getName()),
                        parseField(entity.getEntityType(), field)))
                .collect(Collectors.toList());
    }

    /**
     * Finds the field's definition by exact name in its entity's definition; a field missing from
     * the schema raises IllegalStateException naming both the field and the entity.
     */
    private Object parseField(String entityType, EntityField field) {
        EntityDefinition entityDef = findEntityDefinition(entityType);

        FieldDefinition fieldDefinition = entityDef.getFields().stream()
                .filter(definition -> definition.getName().equals(field.getName()))
                .findFirst()
                .orElseThrow(() -> missingFieldDefinitionException(field, entityDef));

        return parseFieldValue(fieldDefinition, field);
    }

    private Object parseFieldValue(FieldDefinition fieldDefinition, EntityField field) {
        // The parser is chosen by the schema's declared field type, not by the value, so the same
        // input string is parsed differently for different field types.
        return fieldParserRegistry.parserForType(fieldDefinition.getType()).parse(field.getValue());
    }

    /**
     * Returns the first definition with this relative type, or null if there is none. When a type
     * has several definitions under different parents, fields and keys are taken from the first
     * one.
     */
    private EntityDefinition findEntityDefinition(String entityType) {
        return schema.getEntities().stream()
                .filter(entityDefinition -> entityDefinition.getRelativeType().equals(entityType))
                .findFirst()
                .orElse(null);
    }

    private IllegalStateException missingFieldDefinitionException(EntityField field, EntityDefinition entityDef) {
        return new IllegalStateException(
                "Missing field definition for field: " + field.getName() + " of entity: "  + entityDef.getType());
    }

    /**
     * Keeps each name and its value together in one list, so the two stay aligned when split into
     * Row's parallel name and value lists.
     */
    private static class FieldValue {
        final String name;
        final Object val;

        String getName() {
            return name;
        }

        Object getVal() {
            return val;
        }

        private FieldValue(String name, Object val) {
            this.name = name;
            this.val = val;
        }
    }
}
