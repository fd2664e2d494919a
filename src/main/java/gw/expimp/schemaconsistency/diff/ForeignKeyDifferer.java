/*
 * Compares the foreign keys of one entity, whose type labels every result. A key on one side only
 * becomes a ForeignKeyDifference, and a matched pair is compared by its referenced types.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.ForeignKeyDefinition;

import java.util.LinkedList;
import java.util.List;

class ForeignKeyDifferer extends Differer<ForeignKeyDefinition> {

    private final String entityType;

    public ForeignKeyDifferer(String _entityType) {
        this.entityType = _entityType;
    }

    @Override
    Difference createRemovedOrAddedDifference(ForeignKeyDefinition expected, ForeignKeyDefinition actual) {
        return new ForeignKeyDifference(entityType, expected, actual);
    }

    @Override
    List<Difference> findInternalDifferences(ForeignKeyDefinition expected, ForeignKeyDefinition actual) {
        LinkedList<Difference> differences = new LinkedList<>();

        // The type sets are compared whole, so any change yields a single
        // ForeignKeyReferenceDifference that holds both sets.
        if (!expected.getTypes().equals(actual.getTypes())) {
            differences.add(new ForeignKeyReferenceDifference(entityType, expected, actual));
        }

        return differences;
    }
}
