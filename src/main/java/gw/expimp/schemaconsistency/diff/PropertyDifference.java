/*
 * Reports one changed property of a field, such as Length or Nullable. Both values are turned into
 * strings at construction, so messages, equality and hashing all work on text.
 */
package gw.expimp.schemaconsistency.diff;

import java.util.Objects;

class PropertyDifference extends Difference {
    private final String entityName;
    private final String fieldName;
    private final String propertyName;
    /**
     * Kept as strings, so Integer 10 and Long 10 both store "10" and compare equal.
     */
    private final String expected;
    private final String actual;

    public PropertyDifference(String _entityType, String _fieldName, String _propertyName, Object _expected, Object _actual) {
        this.entityName = _entityType;
        this.fieldName = _fieldName;
        this.propertyName = _propertyName;
        // String.valueOf turns a null value into the text null instead of throwing.
        this.expected = String.valueOf(_expected);
        this.actual = String.valueOf(_actual);
    }

    public PropertyDifference(String _entityType, String _fieldName, String _propertyName, Class<?> _expected, Class<?> _actual) {
        // Chosen only when both arguments are statically Class. It stores getName results, so the
        // text lacks the "class " prefix that Class.toString adds.
        this(_entityType, _fieldName, _propertyName, _expected.getName(), _actual.getName());
    }

    @Override
    public String message() {
        return "Property " + quote(propertyName)
                + " on field " + quote(fieldName)
                + " in " + quote(entityName)
                + " was modified, was=" + expected
                + ", is=" + actual;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PropertyDifference that = (PropertyDifference) o;
        // Every component takes part, so the same field changing in two properties gives two
        // distinct reports.
        return Objects.equals(entityName, that.entityName) && Objects.equals(fieldName, that.fieldName)
                && Objects.equals(propertyName, that.propertyName) && Objects.equals(expected, that.expected)
                && Objects.equals(actual, that.actual);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityName, fieldName, propertyName, expected, actual);
    }
}
