/*
 * Names a foreign key and the full entity types it may point at; getRelativeTypes gives those
 * types without everything up to their last '.'.
 */
package gw.expimp.common.datamodel.schema;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A foreign key that may point at one of several entity types. Equality is by name only.
 */
public class ForeignKeyDefinition {
    private final String name;
    private final Set<String> types;

    public ForeignKeyDefinition(String name, Set<String> types) {
        this.name = name;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    public Set<String> getTypes() {
        return types;
    }

    /**
     * {"entity.Claim", "entity.Policy"} gives {"Claim", "Policy"}; two types with the same last
     * part collapse into one element of the set.
     */
    public Set<String> getRelativeTypes() {
        return types.stream()
                .map(type -> type.substring(type.lastIndexOf('.') + 1))
                .collect(Collectors.toSet());
    }

    /**
     * The target types are ignored, so two definitions with the same name but other targets are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(name, ((ForeignKeyDefinition) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
