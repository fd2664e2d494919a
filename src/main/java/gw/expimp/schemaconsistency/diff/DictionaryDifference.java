/*
 * Reports a dictionary that exists on only one side of a schema comparison. The constructor first
 * checks that exactly one of the two dictionaries is given. It then keeps the name of whichever
 * one exists and marks the dictionary added when only the actual side has it. message chooses the
 * added or removed wording from that flag, and equality and hashing use only the name and the
 * flag.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.Dictionary;

import java.util.Objects;

class DictionaryDifference extends Difference {

    private final String dictionaryName;
    /**
     * True when only the actual schema has the dictionary, and false when only the expected schema
     * has it.
     */
    private final boolean isAdded;

    public DictionaryDifference(Dictionary expected, Dictionary actual) {
        // The check runs first, so the name lookup below always finds one non-null side to read.
        checkExactlyOneExists(expected, actual);
        this.dictionaryName = expected != null ? expected.getRelativeType() : actual.getRelativeType();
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
        return "Dictionary " + quote(dictionaryName) + " was removed from schema";
    }

    private String messageObjectAdded() {
        return "Dictionary " + quote(dictionaryName) + " was added to schema";
    }

    private void checkExactlyOneExists(Dictionary expected, Dictionary actual) {
        boolean bothExists = expected != null && actual != null;
        boolean bothMissing = expected == null && actual == null;

        // Returns only when exactly one argument is null; two nulls or two dictionaries throw
        // IllegalStateException.
        if (!bothExists && !bothMissing) return;

        throw new IllegalStateException("Expected that exactly one dictionary exists");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DictionaryDifference that = (DictionaryDifference) o;
        return isAdded == that.isAdded && Objects.equals(dictionaryName, that.dictionaryName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dictionaryName, isAdded);
    }
}
