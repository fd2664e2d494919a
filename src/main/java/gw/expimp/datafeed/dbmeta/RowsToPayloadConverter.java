/*
 * Rebuilds EntityPayloads from flat Rows, reversing PayloadToRowsConverter. Rows are grouped by
 * payload id, and each row in a group becomes one Entity in row order. A row's table name is
 * mapped back to an entity type through a map of shortened, lowercased type names that the
 * constructor builds once from the Schema. That type's definitions then decide how to read the
 * parent reference, which field and foreign-key columns to look for, and when a stored type column
 * must resolve an ambiguous reference.
 */
package gw.expimp.datafeed.dbmeta;

import gw.expimp.common.datamodel.entity.Entity;
import gw.expimp.common.datamodel.entity.EntityField;
import gw.expimp.common.datamodel.entity.EntityPayload;
import gw.expimp.common.datamodel.entity.EntityReference;
import gw.expimp.common.datamodel.entity.ForeignKey;
import gw.expimp.common.datamodel.schema.EntityDefinition;
import gw.expimp.common.datamodel.schema.FieldDefinition;
import gw.expimp.common.datamodel.schema.ForeignKeyDefinition;
import gw.expimp.common.datamodel.schema.Schema;
import gw.expimp.common.exporter.fieldconverter.FieldConvertersRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

class RowsToPayloadConverter {
    private final Schema schema;
    private final NameShortener nameShortener;
    private final NameShortener fkNameShortener;
    /**
     * Keys are nameShortener output lowercased, and values are relative types; if two types
     * shorten to the same key, the later one in schema order overwrites the earlier.
     */
    private final Map<String, String> shortLowerNameToEntityName;
    private final FieldConvertersRegistry fieldConvertersRegistry;

    RowsToPayloadConverter(
        Schema schema,
        NameShortener nameShortener,
        NameShortener fkNameShortener,
        FieldConvertersRegistry fieldConvertersRegistry
    ) {
        this.schema = schema;
        this.nameShortener = nameShortener;
        this.fkNameShortener = fkNameShortener;
        this.fieldConvertersRegistry = fieldConvertersRegistry;
        // Assigned last because mapEntityNamesToShortLowerName reads schema and nameShortener,
        // which must already be set.
        this.shortLowerNameToEntityName = mapEntityNamesToShortLowerName();
    }

    Map<String, EntityPayload> convert(List<Row> rows) {
        // groupingBy keys the result by payload id, so a row lacking that column makes the whole
        // conversion throw; toList keeps each group's rows in their input order.
        return rows.stream()
            .collect(
                Collectors.groupingBy(
                    Row::payloadId,
                    Collectors.collectingAndThen(
                        Collectors.toList(),
                        this::convertToPayload
                    )
                )
            );
    }

    private EntityPayload convertToPayload(Collection<Row> rows) {
        LinkedList<Entity> entities = new LinkedList<>();

        for (Row row: rows) {
            // All definitions of the row's type are fetched so that createParentReference can tell
            // whether the parent type is ambiguous.
            List<EntityDefinition> entitiesOfType = findAllDefinitionsOfType(findEntityNameBasedOnTable(row));
            EntityReference parent = createParentReference(row, entitiesOfType);

            // Fields and foreign keys are read from the first definition only, so all definitions
            // of one type are read with the same field and key set.
            List<EntityField> fields = collectFields(row, entitiesOfType.get(0));
            List<ForeignKey> foreignKeys = collectFks(row, entitiesOfType.get(0));

            entities.add(
                new Entity(
                    findEntityNameBasedOnTable(row),
                    row.id().orElse(null),
                    fields,
                    parent,
                    foreignKeys
                )
            );
        }

        return new EntityPayload(entities);
    }

    private List<ForeignKey> collectFks(Row row, EntityDefinition entity) {
        LinkedList<ForeignKey> foreignKeys = new LinkedList<>();

        for (ForeignKeyDefinition fkDefinition : entity.getForeignKeys()) {
            String fkName = fkDefinition.getName();
            // A key is added only when its column is present with a non-null value; a null key is
            // dropped rather than kept with an empty reference.
            Optional<Object> fkVal = row.valueOf(fkNameShortener.generate(fkName));
            if (fkVal.isPresent()) {
                String fkType = resolveFkType(row, fkDefinition);
                ForeignKey fk = new ForeignKey(
                        fkName,
                        new EntityReference(fkType, fkVal.get().toString())
                );

                foreignKeys.add(fk);
            }
        }

        return foreignKeys;
    }

    private String resolveFkType(Row row, ForeignKeyDefinition fkDefinition) {
        String fkType;

        // With several allowed target types, the concrete type is read from the "<short key>_Type"
        // column and mapped back from its short name; a missing or null type column throws
        // IllegalArgumentException. With one type, its single relative type is used.
        if (fkDefinition.getTypes().size() > 1) {
            fkType = findEntityNameBasedOnShortName(
                    row
                            .valueOf(fkNameShortener.generate(fkDefinition.getName()) + "_Type")
                            .orElseThrow(
                                    fkTypeNotFound(findEntityNameBasedOnTable(row), fkDefinition.getName())
                            )
                            .toString()
            );
        } else {
            fkType = fkDefinition.getRelativeTypes().iterator().next();
        }

        return fkType;
    }

    private List<EntityField> collectFields(Row row, EntityDefinition entityDefinition) {
        LinkedList<EntityField> fields = new LinkedList<>();

        for (FieldDefinition fieldDefinition : entityDefinition.getFields()) {
            // Fields whose column is missing or holds null are left out of the entity, so a null
            // field comes back as an absent field.
            row.valueOf(columnName(fieldDefinition))
                .map(value -> toEntityField(value, fieldDefinition))
                .ifPresent(fields::add);
        }

        return fields;
    }

    private String columnName(FieldDefinition fieldDefinition) {
        return nameShortener.generate(fieldDefinition.getName());
    }

    private EntityField toEntityField(Object val, FieldDefinition fieldDefinition) {
        // The converter is chosen by the runtime class of the value read from the database, not by
        // the schema's field type, and its string result becomes the field value.
        String valAsString = fieldConvertersRegistry.converterForClass(val.getClass()).convert(val);
        return new EntityField(fieldDefinition.getName(), valAsString);
    }

    private EntityReference createParentReference(Row row, List<EntityDefinition> sameEntitiesWithDifferentParent) {
        // Several definitions make the parent type ambiguous, so PMT_Parent_Type must be present
        // and is mapped back from its short name, or IllegalArgumentException is thrown.
        // parentId().get() then requires the parent column as well.
        if (sameEntitiesWithDifferentParent.size() > 1) {
            String parentType = row.parentType().orElseThrow(parentTypeNotFound(findEntityNameBasedOnTable(row)));
            return new EntityReference(findEntityNameBasedOnShortName(parentType), row.parentId().get());
        }

        // With one definition the schema supplies the parent type, and a row without a parent id
        // gets a null parent.
        return row.parentId()
                .map(s -> new EntityReference(
                        sameEntitiesWithDifferentParent.get(0).getParentRelativeType(),
                        s))
                .orElse(null);
    }
    private String findEntityNameBasedOnTable(Row row) {
        return findEntityNameBasedOnShortName(row.getTableName());
    }

    private String findEntityNameBasedOnShortName(String shortName) {
        // Both sides of the lookup are lowercased, so a table name returned in any case still
        // resolves; an unknown name throws IllegalStateException.
        String entityName = shortLowerNameToEntityName.get(shortName.toLowerCase());
        if (entityName == null) {
            throw new IllegalStateException(
                    "Could not find definition for '" + shortName + "' in schema. Probably Schema is inconsistent with generated tables in DB input interface."
            );
        }

        return entityName;
    }

    private Supplier<RuntimeException> fkTypeNotFound(String entityType, String fkName) {
        return () -> new IllegalArgumentException("Type for: " + entityType + " fk: " + fkName + " not found");
    }

    private Supplier<RuntimeException> parentTypeNotFound(String entityType) {
        return () -> new IllegalArgumentException("Parent Type for: " + entityType + " not found");
    }

    private List<EntityDefinition> findAllDefinitionsOfType(String type) {
        return schema.getEntities().stream()
                .filter(entity -> entity.getRelativeType().equals(type))
                .collect(Collectors.toList());
    }

    private Map<String, String> mapEntityNamesToShortLowerName() {
        HashMap<String, String> result = new HashMap<>();

        for (EntityDefinition definition : schema.getEntities()) {
            result.put(nameShortener.generate(definition.getRelativeType()).toLowerCase(), definition.getRelativeType());
        }

        return result;
    }
}
