/*
 * Reports a foreign key added to or removed from an entity. The caller supplies the entity type.
 * The constructor requires exactly one non-null foreign-key definition, takes the key's name from
 * it and sets isAdded when only the actual side has the key. Messages, equality and hashing use
 * the entity, the key name and that flag.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.ForeignKeyDefinition;

import java.util.Objects;

class ForeignKeyDifference extends Difference {
    private final String entityName;
    private final String fkName;
    /**
     * True when the foreign key exists only in the actual definition.
     */
    private final boolean isAdded;

    public ForeignKeyDifference(String entityType, ForeignKeyDefinition expected, ForeignKeyDefinition actual) {
        // Runs first, so the name lookup below always finds one non-null side.
        checkExactlyOneExists(expected, actual);
        this.entityName = entityType;
        this.fkName = expected != null ? expected.getName() : actual.getName();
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
        return "ForeignKey " + quote(fkName) + " was removed from " + quote(entityName);
    }

    private String messageObjectAdded() {
        return "ForeignKey " + quote(fkName) + " was added to " + quote(entityName);
    }

    private void checkExactlyOneExists(ForeignKeyDefinition expected, ForeignKeyDefinition actual) {
        boolean bothExists = expected != null && actual != null;
        boolean bothMissing = expected == null && actual == null;

        // Only exactly one null passes; two nulls or two keys throw IllegalStateException.
        if (!bothExists && !bothMissing) return;

        throw new IllegalStateException("Expected that exactly one foreign key exists");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ForeignKeyDifference that = (ForeignKeyDifference) o;
        // Including the entity type keeps same-named keys in different entities apart.
        return isAdded == that.isAdded && Objects.equals(entityName, that.entityName)
                && Objects.equals(fkName, that.fkName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityName, fkName, isAdded);
    }
}
