package gw.expimp.common.datamodel.entity;

/**
 * Points at another entity by its relative type and id.
 */
public class EntityReference {
    private final String entityType;
    private final String id;

    public EntityReference(String entityType, String id) {
        this.entityType = entityType;
        this.id = id;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getId() {
        return id;
    }
}
