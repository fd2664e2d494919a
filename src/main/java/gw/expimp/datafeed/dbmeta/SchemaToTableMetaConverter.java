/*
 * Turns a schema into TableMetadata describing one table per distinct entity type. create first
 * records which types have more than one definition, then keeps one definition per type, sorts
 * them with EntityDefinitionComparator and builds each table's columns. The columns come in a
 * fixed order: the PMT_ID primary key, parent columns, fields, foreign keys with their _Type
 * columns, and the payload-id column last. The multi-definition map decides whether a
 * PMT_Parent_Type column and its allowed values are added.
 */
package gw.expimp.datafeed.dbmeta;

import gw.expimp.common.datamodel.schema.Dictionary;
import gw.expimp.common.datamodel.schema.EntityDefinition;
import gw.expimp.common.datamodel.schema.FieldDefinition;
import gw.expimp.common.datamodel.schema.ForeignKeyDefinition;
import gw.expimp.common.datamodel.schema.Schema;
import gw.expimp.dbaccess.query.Column;
import gw.expimp.dbaccess.query.CommonColumns;

import java.sql.JDBCType;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class SchemaToTableMetaConverter {

    private static final String TYPE_SUFIX = "_Type";

    private final NameShortener nameShortener;
    private final NameShortener fkNameShortener;

    public SchemaToTableMetaConverter(NameShortener nameShortener, NameShortener fkNameShortener) {
        this.nameShortener = nameShortener;
        this.fkNameShortener = fkNameShortener;
    }

    public List<TableMetadata> create(Schema schema) {
        LinkedList<TableMetadata> tables = new LinkedList<>();
        // Only types with two or more definitions get an entry, and the set keeps all of them so
        // their parent types can be listed.
        Map<String, Set<EntityDefinition>> multiParentEntitiesByType =
                groupEntitiesWithMiltipleParents(schema.getEntities());
        // Duplicates by type are dropped before sorting; the TreeSet also drops any entity the
        // comparator rates equal to one already added.
        Collection<EntityDefinition> sortedDistinctEntities = sortedEntities(skipSameEntityTypes(schema.getEntities()));
        for (EntityDefinition entity : sortedDistinctEntities) {
            // get yields null for a type defined once, which tableMetaForParent reads as needing
            // no PMT_Parent_Type column.
            tables.add(createTableMeta(entity, multiParentEntitiesByType.get(entity.getType()), schema));
        }
        return tables;
    }

    private Map<String, Set<EntityDefinition>> groupEntitiesWithMiltipleParents(Set<EntityDefinition> entities) {
        Map<String, List<EntityDefinition>> entitiesByType = entities.stream()
                .collect(Collectors.groupingBy(EntityDefinition::getType));

        Map<String, Set<EntityDefinition>> result = new HashMap<>();

        for (Map.Entry<String, List<EntityDefinition>> entry : entitiesByType.entrySet()) {
            if (entry.getValue().size() > 1) {
                result.put(entry.getKey(), new HashSet<>(entry.getValue()));
            }
        }
        return result;
    }

    /**
     * The order in which columns are appended here is the order of the list held by TableMetadata.
     */
    private TableMetadata createTableMeta(EntityDefinition entity,
                                          Set<EntityDefinition> definitionsOfSameType,
                                          Schema schema) {
        List<Column> columns = columnsWithIdColumn();
        columns.addAll(tableMetaForParent(entity, definitionsOfSameType));
        columns.addAll(tableMetaForFields(entity, schema));
        columns.addAll(tableMetaForFks(entity));
        columns.add(payloadIdColumn());
        return new TableMetadata(shorten(entity.getRelativeType()), columns);
    }

    private String shorten(String string) {
        return nameShortener.generate(string);
    }

    private List<Column> columnsWithIdColumn() {
        List<Column> columns = new LinkedList<>();
        columns.add(primaryKeyColumn());
        return columns;
    }

    private List<Column> tableMetaForParent(EntityDefinition entity,
                                            Set<EntityDefinition> definitionsOfSameType) {
        List<Column> columns = new LinkedList<>();

        // A null set means the type has a single definition, so only PMT_Parent is added.
        if (entity.getParentType() != null) {
            columns.add(parentColumn());
            if (definitionsOfSameType != null) {
                columns.add(parentTypeColumn(allowedValuesForParentType(definitionsOfSameType)));
            }
        }
        return columns;
    }

    private List<Column> tableMetaForFields(EntityDefinition entity, Schema schema) {
        return entity.getFields().stream()
                .map(fieldToColumn(schema))
                .collect(Collectors.toList());
    }

    private List<Column> tableMetaForFks(EntityDefinition entity) {
        return Stream.concat(
                entity.getForeignKeys().stream().map(this::fkToColumn),
                entity.getForeignKeys().stream()
                        .filter(fk -> fk.getTypes().size() > 1)
                        .map(this::fkTypeToColumn))
                .collect(Collectors.toList());
    }

    /**
     * Each same-type definition contributes its parent's relative type, and duplicates are kept; a
     * type defined under A and under B gives [A, B], shortened and sorted later in
     * parentTypeColumn.
     */
    private List<String> allowedValuesForParentType(Set<EntityDefinition> definitionsOfSameType) {
        return definitionsOfSameType.stream()
                .map(EntityDefinition::getParentRelativeType)
                .collect(Collectors.toList());
    }

    private Function<FieldDefinition, Column> fieldToColumn(Schema schema) {
        return field -> {
            String dbType = field.getDbType();
            int lenght = field.getLength();
            // Typekey fields ignore their own dbType and length. They become VARCHAR sized to the
            // longest code in the dictionary for the field's type, so codes "open" and "closed"
            // give 6. With no matching dictionary, or an empty one, the length is 1.
            if (field.isTypeKey()) {
                dbType = "VARCHAR";
                lenght = findDictionaryForType(schema, field.getType())
                        .map(this::maxLengthOfTypekeyCode)
                        .orElse(1);
            }
            // Precision and scale are passed for every field, typekeys included.
            Column.ColumnBuilder columnBuilder = Column.newColumn(shorten(field.getName()))
                    .withType(dbType)
                    .withLength(lenght)
                    .withPrecisionAndScale(field.getPrecision(), field.getScale());
            if (!field.isNullable()) {
                columnBuilder.notNull();
            }
            return columnBuilder.create();
        };
    }

    /**
     * Foreign-key values go into VARCHAR(100), the same width as PMT_ID and PMT_Parent.
     */
    private Column fkToColumn(ForeignKeyDefinition fk) {
        return Column.newColumn(shortenFk(fk.getName()))
                .withType(JDBCType.VARCHAR)
                .withLength(100)
                .create();
    }

    /**
     * Made only for keys with more than one target type. The allowed values are the target
     * relative types, run through the general shortener rather than the foreign-key one, and
     * sorted.
     */
    private Column fkTypeToColumn(ForeignKeyDefinition fk) {
        return Column.newColumn(shortenFk(fk.getName()) + TYPE_SUFIX)
                .withType(JDBCType.VARCHAR)
                .withLength(30)
                .withAllowedValues(fk.getRelativeTypes().stream()
                        .map(this::shorten)
                        .sorted()
                        .collect(Collectors.toList()))
                .create();

    }

    private String shortenFk(String string) {
        return fkNameShortener.generate(string);
    }

    /**
     * If several dictionaries share the type, the first in iteration order is used.
     */
    private Optional<Dictionary> findDictionaryForType(Schema schema, String type) {
        return schema.getDictionaries().stream()
                .filter(dictionary -> dictionary.getType().equals(type))
                .findFirst();
    }

    private int maxLengthOfTypekeyCode(Dictionary dictionary) {
        return dictionary.getValues().stream()
                .map(String::length)
                .max(Integer::compareTo)
                .orElse(1);
    }

    /**
     * The last definition put for each type is kept, so which duplicate survives follows the set's
     * iteration order; create has already recorded all duplicates in the multi-definition map.
     */
    private Set<EntityDefinition> skipSameEntityTypes(Set<EntityDefinition> entities) {
        Map<String, EntityDefinition> uniqueEntitiesTypewise = new HashMap<>();
        for (EntityDefinition entityDefinition : entities) {
            uniqueEntitiesTypewise.put(entityDefinition.getType(), entityDefinition);
        }
        return new HashSet<>(uniqueEntitiesTypewise.values());
    }

    private Collection<EntityDefinition> sortedEntities(Collection<EntityDefinition> entityDefinitions) {
        SortedSet<EntityDefinition> sorted = new TreeSet<>(entityDefinitionComparator());
        sorted.addAll(entityDefinitions);
        return sorted;
    }

    private Comparator<EntityDefinition> entityDefinitionComparator() {
        return new EntityDefinitionComparator();
    }

    private Column primaryKeyColumn() {
        return Column.newColumn("PMT_ID")
                .primaryKey()
                .withType(JDBCType.VARCHAR)
                .withLength(100)
                .create();
    }

    private Column parentColumn() {
        return Column.newColumn("PMT_Parent")
                .withType(JDBCType.VARCHAR)
                .withLength(100)
                .create();
    }

    /**
     * Sorting the shortened parent types makes the allowed-value list independent of the order of
     * the source set.
     */
    private Column parentTypeColumn(List<String> allowedValues) {
        return Column.newColumn("PMT_Parent_Type")
                .withType(JDBCType.VARCHAR)
                .withLength(30)
                .withAllowedValues(allowedValues.stream()
                        .map(this::shorten)
                        .sorted()
                        .collect(Collectors.toList()))
                .create();
    }

    /**
     * The shared payload-id column from CommonColumns, which createTableMeta always appends last.
     */
    private Column payloadIdColumn() {
        return CommonColumns.payloadIdWithIndex();
    }
}
