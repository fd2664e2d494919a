/*
 * Plugs dictionaries into Differer: a dictionary present on one side only becomes a
 * DictionaryDifference, and a matched pair is compared by its value sets.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.Dictionary;

import java.util.LinkedList;
import java.util.List;

class DictionaryDifferer extends Differer<Dictionary> {

    @Override
    Difference createRemovedOrAddedDifference(Dictionary expected, Dictionary actual) {
        return new DictionaryDifference(expected, actual);
    }

    @Override
    List<Difference> findInternalDifferences(Dictionary expected, Dictionary actual) {
        LinkedList<Difference> differences = new LinkedList<>();

        // The sets are compared whole, so any mix of added or dropped values yields one
        // DictionaryValueDifference that carries both sets.
        if (!expected.getValues().equals(actual.getValues())) {
            differences.add(new DictionaryValueDifference(expected, actual));
        }

        return differences;
    }
}
