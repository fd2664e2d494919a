package gw.expimp.common.datamodel.schema;

import java.util.Objects;
import java.util.Set;

/**
 * One entity type under one parent type. The same type may be defined under several parents, so
 * equality takes both.
 */
public class EntityDefinition {
    private final String type;
    private final String parentType;
    private final Set<FieldDefinition> fields;
    private final Set<ForeignKeyDefinition> foreignKeys;

    public EntityDefinition(String type, String parentType, Set<FieldDefinition> fields,
                            Set<ForeignKeyDefinition> foreignKeys) {
        this.type = type;
        this.parentType = parentType;
        this.fields = fields;
        this.foreignKeys = foreignKeys;
    }

    public String getType() {
        return type;
    }

    /**
     * Null for an entity without a parent.
     */
    public String getParentType() {
        return parentType;
    }

    /**
     * The part of the type after its last '.': "entity.Claim" gives "Claim".
     */
    public String getRelativeType() {
        return type.substring(type.lastIndexOf('.') + 1);
    }

    public String getParentRelativeType() {
        return hasParent() ? parentType.substring(parentType.lastIndexOf('.') + 1) : null;
    }

    public boolean hasParent() {
        return parentType != null;
    }

    public Set<FieldDefinition> getFields() {
        return fields;
    }

    public Set<ForeignKeyDefinition> getForeignKeys() {
        return foreignKeys;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EntityDefinition that = (EntityDefinition) o;
        return Objects.equals(type, that.type) && Objects.equals(parentType, that.parentType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, parentType);
    }
}
