/*
 * Builds an expected and an actual schema and compares the sorted messages of the differences
 * between them. Dictionaries, entities, fields and foreign keys are each added and removed. Field
 * lengths, foreign-key targets and dictionary values are also modified. A null expected schema
 * must fail with a NullPointerException.
 */
package gw.expimp.schemaconsistency.diff;

import gw.expimp.common.datamodel.schema.Dictionary;
import gw.expimp.common.datamodel.schema.EntityDefinition;
import gw.expimp.common.datamodel.schema.FieldDefinition;
import gw.expimp.common.datamodel.schema.ForeignKeyDefinition;
import gw.expimp.common.datamodel.schema.Schema;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SchemaDiffererTest {

    @Test
    void listsEveryDifferenceBetweenTwoSchemas() {
        // Fields Number (length 20) and Old, foreign keys Policy and Gone, entity.Removed and
        // typekey.Removed appear only on this side.
        Schema expected = new Schema(
                Set.of(claim(Set.of(field("Number", 20), field("Old", 10)), Set.of(fk("Policy", "entity.Policy"), fk("Gone", "entity.Policy"))),
                        new EntityDefinition("entity.Removed", null, Set.of(), Set.of())),
                Set.of(dictionary("typekey.State", "open"), dictionary("typekey.Removed", "a")));
        // Number grows to 30 and Policy gains entity.Account; entity.Added's parent entity.Claim
        // appears as 'Claim' in its message.
        Schema actual = new Schema(
                Set.of(claim(Set.of(field("Number", 30), field("New", 10)), Set.of(fk("Policy", "entity.Policy", "entity.Account"), fk("Added", "entity.Policy"))),
                        new EntityDefinition("entity.Added", "entity.Claim", Set.of(), Set.of())),
                Set.of(dictionary("typekey.State", "open", "closed"), dictionary("typekey.Added", "a")));

        // Sorted so the assertion does not depend on the order in which the differences are
        // returned.
        List<String> messages = new SchemaDifferer().diff(expected, actual).stream()
                .map(Difference::toString).sorted().collect(Collectors.toList());

        assertEquals(List.of(
                "Dictionary 'Added' was added to schema",
                "Dictionary 'Removed' was removed from schema",
                "Dictionary 'State' values modified, was=[open], is=[closed, open]",
                "Entity 'Added' (parent: 'Claim') was added to schema",
                "Entity 'Removed' (parent: 'null') was removed from schema",
                "Field 'New' was added to 'entity.Claim'",
                "Field 'Old' was removed from 'entity.Claim'",
                "ForeignKey 'Added' was added to 'entity.Claim'",
                "ForeignKey 'Gone' was removed from 'entity.Claim'",
                "ForeignKey 'Policy' in 'entity.Claim' was modified, was=[entity.Policy], is=[entity.Account, entity.Policy]",
                "Property 'Length' on field 'Number' in 'entity.Claim' was modified, was=20, is=30"), messages);

        // A null expected schema fails with a message that names that argument.
        NullPointerException error = assertThrows(NullPointerException.class, () -> new SchemaDifferer().diff(null, actual));
        assertEquals("Expected schema cannot be null", error.getMessage());
    }

    private static EntityDefinition claim(Set<FieldDefinition> fields, Set<ForeignKeyDefinition> foreignKeys) {
        return new EntityDefinition("entity.Claim", null, fields, foreignKeys);
    }

    private static FieldDefinition field(String name, int length) {
        // Every field shares the same type and flags, so length is the only property that can
        // differ.
        return new FieldDefinition(name, "java.lang.String", "VARCHAR", true, length, 0, 0, false);
    }

    private static ForeignKeyDefinition fk(String name, String... types) {
        // The TreeSet sorts targets, so the modified key lists entity.Account before
        // entity.Policy.
        return new ForeignKeyDefinition(name, new TreeSet<>(List.of(types)));
    }

    private static Dictionary dictionary(String type, String... values) {
        // Values are sorted the same way, giving [closed, open].
        return new Dictionary(type, new TreeSet<>(List.of(values)));
    }
}
