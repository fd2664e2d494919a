package gw.expimp.common.datamodel.schema;

import java.util.Set;

/**
 * The entities and dictionaries that payloads are stored and compared by.
 */
public class Schema {
    private final Set<EntityDefinition> entities;
    private final Set<Dictionary> dictionaries;

    public Schema(Set<EntityDefinition> entities, Set<Dictionary> dictionaries) {
        this.entities = entities;
        this.dictionaries = dictionaries;
    }

    public Set<EntityDefinition> getEntities() {
        return entities;
    }

    public Set<Dictionary> getDictionaries() {
        return dictionaries;
    }
}
