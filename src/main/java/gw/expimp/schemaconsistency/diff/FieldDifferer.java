/*
 * Compares the field definitions of one entity and holds that entity's type for labelling. A field
 * on one side only becomes a FieldDifference. A matched pair is checked on six properties in a
 * fixed order, and each mismatch becomes its own PropertyDifference.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.FieldDefinition;

import java.util.LinkedList;
import java.util.List;

class FieldDifferer extends Differer<FieldDefinition> {

    /**
     * The owning entity's type, copied into every difference this differer creates.
     */
    private final String entityType;

    public FieldDifferer(String _entityType) {
        this.entityType = _entityType;
    }

    @Override
    Difference createRemovedOrAddedDifference(FieldDefinition expected, FieldDefinition actual) {
        return new FieldDifference(entityType, expected, actual);
    }

    @Override
    List<PropertyDifference> findInternalDifferences(FieldDefinition expected, FieldDefinition actual) {
        LinkedList<PropertyDifference> differences = new LinkedList<>();

        // Both definitions are non-null here, and the expected side supplies the field name for
        // every property report.
        createDifferenceIfNeeded(differences, expected.getName(), "Type", expected.getType(), actual.getType());
        createDifferenceIfNeeded(differences, expected.getName(), "DbType", expected.getDbType(), actual.getDbType());
        createDifferenceIfNeeded(differences, expected.getName(), "Nullable", expected.isNullable(), actual.isNullable());
        createDifferenceIfNeeded(differences, expected.getName(), "Length", expected.getLength(), actual.getLength());
        createDifferenceIfNeeded(differences, expected.getName(), "Precision", expected.getPrecision(), actual.getPrecision());
        createDifferenceIfNeeded(differences, expected.getName(), "Scale", expected.getScale(), actual.getScale());

        return differences;
    }

    private void createDifferenceIfNeeded(List<PropertyDifference> differences, String field,
                                          String propertyName, Object expectedValue, Object actualValue) {
        // equals is called on expectedValue, so it must not be null; primitive values arrive
        // boxed. For example, Length 10 against 20 adds a PropertyDifference that shows was=10,
        // is=20.
        if (!expectedValue.equals(actualValue)) {
            differences.add(createDifference(field, propertyName, expectedValue, actualValue));
        }
    }

    private PropertyDifference createDifference(String field, String prop, Object expected, Object actual) {
        // Both values are typed Object, so the Object constructor is chosen, and it stores the
        // values as text via String.valueOf.
        return new PropertyDifference(entityType, field, prop, expected, actual);
    }
}
