/*
 * Reports an entity that exists on only one side of a schema comparison, naming both the entity
 * and its parent type. The constructor requires exactly one non-null definition and reads the name
 * and parent from it. It sets isAdded when only the actual side has the entity, and message picks
 * its wording from that flag.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.EntityDefinition;

import java.util.Objects;

class EntityDifference extends Difference {
    private final String entityName;
    /**
     * Parent type read from whichever definition exists; it appears only in the messages.
     */
    private final String parentType;
    /**
     * True when only the actual schema has the entity.
     */
    private final boolean isAdded;

    public EntityDifference(EntityDefinition expected, EntityDefinition actual) {
        // Validation comes before the reads, so both ternaries always find one non-null
        // definition.
        checkExactlyOneExists(expected, actual);
        this.entityName = expected != null ? expected.getRelativeType() : actual.getRelativeType();
        this.parentType = expected != null ? expected.getParentRelativeType() : actual.getParentRelativeType();
        this.isAdded = actual != null;
    }

    @Override
    public String message() {
        if (isAdded) {
            return messageObjectAdded();
        }

        return messageObjectRemoved();
    }

    private String messageObjectAdded() {
        // A null name or parent prints as 'null', because string concatenation renders null that
        // way.
        return "Entity " + quote(entityName) + " (parent: " + quote(parentType) + ") was added to schema";
    }

    private String messageObjectRemoved() {
        return "Entity " + quote(entityName) + " (parent: " + quote(parentType) + ") was removed from schema";
    }

    private void checkExactlyOneExists(EntityDefinition expected, EntityDefinition actual) {
        boolean bothExists = expected != null && actual != null;
        boolean bothMissing = expected == null && actual == null;

        // Passes only when exactly one definition is null; otherwise it throws
        // IllegalStateException.
        if (!bothExists && !bothMissing) return;

        throw new IllegalStateException("Expected that exactly one entity exists");
    }

    // parentType is deliberately not part of equality
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EntityDifference that = (EntityDifference) o;
        return isAdded == that.isAdded && Objects.equals(entityName, that.entityName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityName, isAdded);
    }
}
