/*
 * Holds a typekey type with its sorted codes, such as typekey.ClaimState with closed and open.
 */
package gw.expimp.common.datamodel.schema;

import java.util.Objects;
import java.util.SortedSet;

/**
 * The codes that a typekey field of this type may take. Equality is by type only.
 */
public class Dictionary {
    private final String type;
    private final SortedSet<String> values;

    public Dictionary(String type, SortedSet<String> values) {
        this.type = type;
        this.values = values;
    }

    public String getType() {
        return type;
    }

    /**
     * "typekey.ClaimState" gives "ClaimState"; a type with no '.' comes back whole, as lastIndexOf
     * then returns -1.
     */
    public String getRelativeType() {
        return type.substring(type.lastIndexOf('.') + 1);
    }

    public SortedSet<String> getValues() {
        return values;
    }

    /**
     * Because only the type counts, a set keeps one dictionary per type even when the codes
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(type, ((Dictionary) o).type);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type);
    }
}
