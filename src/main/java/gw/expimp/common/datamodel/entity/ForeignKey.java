/*
 * Links an entity's foreign-key field, by name, to the entity it points at, given as a reference
 * of relative type and id.
 */
package gw.expimp.common.datamodel.entity;

public class ForeignKey {
    private final String fieldName;
    private final EntityReference entityReference;

    public ForeignKey(String fieldName, EntityReference entityReference) {
        this.fieldName = fieldName;
        this.entityReference = entityReference;
    }

    public String getFieldName() {
        return fieldName;
    }

    public EntityReference getEntityReference() {
        return entityReference;
    }
}
