package gw.expimp.common.datamodel.entity;

import java.util.List;

/**
 * The entities stored and read back together under one payload id.
 */
public class EntityPayload {
    private final List<Entity> entities;

    public EntityPayload(List<Entity> entities) {
        this.entities = entities;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
