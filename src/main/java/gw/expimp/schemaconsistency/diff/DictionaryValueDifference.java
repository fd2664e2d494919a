/*
 * Reports a dictionary whose set of values changed between the expected and actual schemas. It
 * holds both sets and prints them side by side as was and is.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.Dictionary;

import java.util.Objects;
import java.util.SortedSet;

class DictionaryValueDifference extends Difference {
    private final String dictionaryName;
    private final SortedSet<String> expected;
    private final SortedSet<String> actual;

    /**
     * Both dictionaries must be non-null, because both are dereferenced. The name comes from the
     * expected side, and the fields hold whatever getValues returns.
     */
    public DictionaryValueDifference(Dictionary _expected, Dictionary _actual) {
        this.dictionaryName = _expected.getRelativeType();
        this.expected = _expected.getValues();
        this.actual = _actual.getValues();
    }

    @Override
    public String message() {
        return "Dictionary " + quote(dictionaryName) + " values modified, was=" + expected + ", is=" + actual;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DictionaryValueDifference that = (DictionaryValueDifference) o;
        // Two reports are equal only when the name and both value sets all match.
        return Objects.equals(dictionaryName, that.dictionaryName) && Objects.equals(expected, that.expected)
                && Objects.equals(actual, that.actual);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dictionaryName, expected, actual);
    }
}
