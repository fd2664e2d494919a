/*
 * Compares entity definitions. An entity on one side only becomes an EntityDifference. A matched
 * pair is compared field by field, then foreign key by foreign key, and all results are gathered
 * into one list.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.EntityDefinition;

import java.util.LinkedList;
import java.util.List;

class EntityDefinitionDifferer extends Differer<EntityDefinition> {

    @Override
    Difference createRemovedOrAddedDifference(EntityDefinition expected, EntityDefinition actual) {
        return new EntityDifference(expected, actual);
    }

    @Override
    public List<Difference> findInternalDifferences(EntityDefinition expected, EntityDefinition actual) {
        // The value from getType, not getRelativeType, labels every nested field and foreign-key
        // difference.
        String entityType = getEntityType(expected, actual);
        LinkedList<Difference> differences = new LinkedList<>();

        // Each entity gets fresh differers that carry its type. Field differences are listed
        // before foreign-key differences.
        differences.addAll(new FieldDifferer(entityType).diff(expected.getFields(), actual.getFields()));
        differences.addAll(new ForeignKeyDifferer(entityType).diff(expected.getForeignKeys(), actual.getForeignKeys()));

        return differences;
    }

    private String getEntityType(EntityDefinition expected, EntityDefinition actual) {
        return expected != null ? expected.getType() : actual.getType();
    }

}
