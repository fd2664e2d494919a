/*
 * Reports a field added to or removed from an entity. The caller supplies the owning entity's
 * type. The constructor requires exactly one non-null field definition, takes the field name from
 * it and marks the field added when only the actual side has it. Messages, equality and hashing
 * use the entity, the field name and that flag.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.FieldDefinition;

import java.util.Objects;

class FieldDifference extends Difference {
    private final String entityName;
    private final String fieldName;
    /**
     * True when the field exists only in the actual definition.
     */
    private final boolean isAdded;

    public FieldDifference(String entityType, FieldDefinition expected, FieldDefinition actual) {
        // Runs before the name lookup, so the ternary below always has a non-null side.
        checkExactlyOneExists(expected, actual);
        this.entityName = entityType;
        this.fieldName = expected != null ? expected.getName() : actual.getName();
        this.isAdded = actual != null;
    }

    @Override
    public String message() {
        if (isAdded) {
            return messageObjectAdded();
        }

        return messageObjectRemoved();
    }

    private String messageObjectRemoved() {
        return "Field " + quote(fieldName) + " was removed from " + quote(entityName);
    }

    private String messageObjectAdded() {
        return "Field " + quote(fieldName) + " was added to " + quote(entityName);
    }

    private void checkExactlyOneExists(FieldDefinition expected, FieldDefinition actual) {
        boolean bothExists = expected != null && actual != null;
        boolean bothMissing = expected == null && actual == null;

        // Only exactly one null passes; two nulls or two fields throw IllegalStateException.
        if (!bothExists && !bothMissing) return;

        throw new IllegalStateException("Expected that exactly one field exists");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FieldDifference that = (FieldDifference) o;
        // The entity type is part of equality, so same-named fields in two entities give distinct
        // reports.
        return isAdded == that.isAdded && Objects.equals(entityName, that.entityName)
                && Objects.equals(fieldName, that.fieldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityName, fieldName, isAdded);
    }
}
