package gw.expimp.common.datamodel.schema;

import java.util.Objects;

/**
 * A text field of an entity. The type is a Java class name, or the dictionary's type for a
 * typekey; the DB type is a java.sql.JDBCType name, or SPATIAL_POINT. Equality is by name only.
 */
public class FieldDefinition {
    private final String name;
    private final String type;
    private final String dbType;
    private final boolean nullable;
    private final int length;
    private final int precision;
    private final int scale;
    private final boolean typeKey;

    public FieldDefinition(String name, String type, String dbType, boolean nullable, int length,
                           int precision, int scale, boolean typeKey) {
        this.name = name;
        this.type = type;
        this.dbType = dbType;
        this.nullable = nullable;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.typeKey = typeKey;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDbType() {
        return dbType;
    }

    public boolean isNullable() {
        return nullable;
    }

    public int getLength() {
        return length;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isTypeKey() {
        return typeKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(name, ((FieldDefinition) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
