/*
 * Reports a foreign key whose set of referenced types changed, printing the old and new sets next
 * to the key and entity names.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.ForeignKeyDefinition;

import java.util.Objects;
import java.util.Set;

class ForeignKeyReferenceDifference extends Difference {
    private final String entityName;
    private final String fkName;
    private final Set<String> expected;
    private final Set<String> actual;

    /**
     * Both definitions must be non-null. The key name comes from the expected side, and the fields
     * hold whatever getTypes returns.
     */
    public ForeignKeyReferenceDifference(String _entityType, ForeignKeyDefinition _expected, ForeignKeyDefinition _actual) {
        this.entityName = _entityType;
        this.fkName = _expected.getName();
        this.expected = _expected.getTypes();
        this.actual = _actual.getTypes();
    }

    @Override
    public String message() {
        return "ForeignKey " + quote(fkName) + " in " + quote(entityName) + " was modified, was=" + expected + ", is=" + actual;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ForeignKeyReferenceDifference that = (ForeignKeyReferenceDifference) o;
        // Equal only when entity, key name and both type sets all match.
        return Objects.equals(entityName, that.entityName) && Objects.equals(fkName, that.fkName)
                && Objects.equals(expected, that.expected) && Objects.equals(actual, that.actual);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityName, fkName, expected, actual);
    }
}
