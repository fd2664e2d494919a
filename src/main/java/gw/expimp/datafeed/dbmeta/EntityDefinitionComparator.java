package gw.expimp.datafeed.dbmeta;

import gw.expimp.common.datamodel.schema.EntityDefinition;

import java.util.Comparator;

/**
 * Orders by relative type, then by parent relative type. If either parent type is null, two
 * definitions of the same type compare as equal.
 */
class EntityDefinitionComparator implements Comparator<EntityDefinition> {
    @Override
    public int compare(EntityDefinition ed1, EntityDefinition ed2) {
        int typesCompared = ed1.getRelativeType().compareTo(ed2.getRelativeType());

        // Parent types may be null; they are compared only when both are set.
        if (typesCompared == 0 && ed1.getParentRelativeType() != null && ed2.getParentRelativeType() != null) {
            return ed1.getParentRelativeType().compareTo(ed2.getParentRelativeType());
        }

        return typesCompared;
    }
}
