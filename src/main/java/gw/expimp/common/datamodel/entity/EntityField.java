/*
 * Pairs a field name with its value as text, the form in which payload fields are written to and
 * read from columns.
 */
package gw.expimp.common.datamodel.entity;

/**
 * A field value as text.
 */
public class EntityField {
    private final String name;
    private final String value;

    public EntityField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
