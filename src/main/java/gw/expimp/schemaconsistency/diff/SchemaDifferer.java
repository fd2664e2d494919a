/*
 * Public entry point for comparing two schemas. It rejects null schemas, then diffs the entities
 * (with their fields and foreign keys) followed by the dictionaries, and returns every difference
 * in one list.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.Schema;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class SchemaDifferer {

    public List<Difference> diff(Schema expected, Schema actual) {
        // Both checks throw NullPointerException with the given message before any comparison
        // runs.
        Objects.requireNonNull(expected, "Expected schema cannot be null");
        Objects.requireNonNull(actual, "Actual schema cannot be null");
        return findInternalDifferences(expected, actual);
    }

    private List<Difference> findInternalDifferences(Schema expected, Schema actual) {
        LinkedList<Difference> differences = new LinkedList<>();
        // Entity differences come first in the result, followed by dictionary differences.
        differences.addAll(new EntityDefinitionDifferer().diff(expected.getEntities(), actual.getEntities()));
        differences.addAll(new DictionaryDifferer().diff(expected.getDictionaries(), actual.getDictionaries()));
        return differences;
    }
}
