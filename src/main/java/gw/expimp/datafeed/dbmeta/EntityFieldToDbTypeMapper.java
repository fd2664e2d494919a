/*
 * Picks the DB-side type name for a schema field: typekey fields always map to String; any other
 * field gets the custom map's entry for its type, or its own type when the map has no entry.
 */
package gw.expimp.datafeed.dbmeta;

import gw.expimp.common.datamodel.schema.FieldDefinition;

import java.util.Map;

class EntityFieldToDbTypeMapper {
    private static final String STRING_TYPE = String.class.getName();

    private final Map<String, String> customMappingMap;

    EntityFieldToDbTypeMapper(Map<String, String> customMappingMap) {
        this.customMappingMap = customMappingMap;
    }

    public String dbTypeName(FieldDefinition field) {
        if (field.isTypeKey()) {
            return STRING_TYPE;
        }

        return customMappingMap.getOrDefault(field.getType(), field.getType());
    }
}
