/*
 * Generic comparison of two element sets, which subclasses specialise per element type. diff walks
 * the union of both sets. An element on one side only goes to createRemovedOrAddedDifference, and
 * a matched pair goes to findInternalDifferences. For example, expecteds {A, B} and actuals {B, C}
 * give a removal for A, an addition for C and whatever internal differences B has.
 */
package gw.expimp.schemaconsistency.diff;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

abstract class Differer<T> {

    public List<Difference> diff(Set<T> expecteds, Set<T> actuals) {
        LinkedList<Difference> differences = new LinkedList<>();

        // The union is a HashSet, so the output follows hash iteration order, not input order.
        // Because the union always holds the element, at least one side is present, and the create
        // method gets exactly one null.
        for (T element : unifyElements(expecteds, actuals)) {
            // Each set is searched separately so that the internal comparison uses each side's own
            // instance of a matched element.
            Optional<T> expected = expecteds.stream().filter(exp -> exp.equals(element)).findFirst();
            Optional<T> actual = actuals.stream().filter(act -> act.equals(element)).findFirst();

            if (isRemovedOrAdded(expected, actual)) {
                differences.add(createRemovedOrAddedDifference(expected.orElse(null), actual.orElse(null)));
            } else {
                differences.addAll(findInternalDifferences(expected.orElse(null), actual.orElse(null)));
            }
        }

        return differences;
    }

    abstract Difference createRemovedOrAddedDifference(T expected, T actual);

    abstract List<? extends Difference> findInternalDifferences(T expected, T actual);

    /**
     * Matching relies on T's equals and hashCode. Only equal elements reach
     * findInternalDifferences, so it can only find differences in what equals ignores.
     */
    private Set<T> unifyElements(Set<T> expecteds, Set<T> actuals) {
        HashSet<T> result = new HashSet<>(expecteds);
        result.addAll(actuals);
        return result;
    }

    private boolean isRemovedOrAdded(Optional<T> expected, Optional<T> actual) {
        return !expected.isPresent() || !actual.isPresent();
    }

}
