/*
 * Holds one entity of a payload: its id, field values as text, an optional parent reference and
 * its foreign keys, all kept as passed to the constructor.
 */
package gw.expimp.common.datamodel.entity;

import java.util.List;

/**
 * One entity of a payload; its type is a relative type, such as "Claim".
 */
public class Entity {
    private final String entityType;
    private final String id;
    private final List<EntityField> fields;
    /**
     * Null when the entity has no parent; hasParent tests exactly this, and getParent then returns
     * null.
     */
    private final EntityReference parent;
    private final List<ForeignKey> foreignKeys;

    public Entity(String entityType, String id, List<EntityField> fields, EntityReference parent,
                  List<ForeignKey> foreignKeys) {
        this.entityType = entityType;
        this.id = id;
        this.fields = fields;
        this.parent = parent;
        this.foreignKeys = foreignKeys;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getId() {
        return id;
    }

    public List<EntityField> getFields() {
        return fields;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public EntityReference getParent() {
        return parent;
    }

    public List<ForeignKey> getForeignKeys() {
        return foreignKeys;
    }
}
