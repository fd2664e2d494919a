/*
 * Holds the immutable description of one table column used by DDL generation. Instances come only
 * from ColumnBuilder, which starts from defaults and is set through chained calls before create
 * copies its fields into a Column.
 */
package gw.expimp.dbaccess.query;

import java.sql.JDBCType;
import java.util.Collections;
import java.util.List;

public class Column
{
   private final String name;
   private final boolean primaryKey;
   private final boolean notNull;
   private final JDBCType jdbcType;
   private final int length;
   private final int precision;
   private final int scale;
   private final List<String> allowedValues;
   private final boolean indexed;

   /**
    * Private constructor, so newColumn is the only way in.
    */
   private Column
   (
      String _name,
      boolean _primaryKey,
      boolean _notNull,
      JDBCType _jdbcType,
      int _length,
      int _precision,
      int _scale,
      List<String> _allowedValues,
      boolean _indexed
   )
   {
      name = _name;
      primaryKey = _primaryKey;
      notNull = _notNull;
      jdbcType = _jdbcType;
      length = _length;
      precision = _precision;
      scale = _scale;
      allowedValues = _allowedValues;
      indexed = _indexed;
   }

   /**
    * Name is the only required input; everything else keeps builder defaults.
    */
   public static ColumnBuilder newColumn(String name)
   {
      ColumnBuilder builder = new ColumnBuilder();
      builder.name = name;
      return builder;
   }

   public String getName()
   {
      return name;
   }

   public boolean isPrimaryKey()
   {
      return primaryKey;
   }

   public boolean isNotNull()
   {
      return notNull;
   }

   public JDBCType getJdbcType() {
      return jdbcType;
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

   public List<String> getAllowedValues() {
      return allowedValues;
   }

   public boolean isIndexed()
   {
      return indexed;
   }

   public static class ColumnBuilder
   {
      /**
       * Defaults are false flags, zero length, precision and scale, null type and an empty
       * allowed-values list.
       */
      String name;
      boolean primaryKey;
      boolean notNull;
      JDBCType jdbcType;
      int length;
      int precision;
      int scale;
      /**
       * Empty rather than null, so columns that are never given values get no check constraint.
       */
      List<String> allowedValues = Collections.emptyList();
      boolean indexed;

      /**
       * A primary key also implies not null.
       */
      public ColumnBuilder primaryKey()
      {
         primaryKey = true;
         notNull = true;
         return this;
      }

      public ColumnBuilder notNull()
      {
         notNull = true;
         return this;
      }

      public ColumnBuilder withType(JDBCType type)
      {
         this.jdbcType = type;
         return this;
      }

      public ColumnBuilder withType(String type)
      {
         // Named types are resolved by jdbcType below; an unknown name throws
         // IllegalArgumentException from JDBCType.valueOf.
         this.jdbcType = jdbcType(type);
         return this;
      }

      public ColumnBuilder withLength(int _length)
      {
         this.length = _length;
         return this;
      }

      public ColumnBuilder withPrecisionAndScale(int _precision, int _scale)
      {
         this.precision = _precision;
         this.scale = _scale;
         return this;
      }

      /**
       * A null or empty list here leaves the column without a check constraint.
       */
      public ColumnBuilder withAllowedValues(List<String> values)
      {
         this.allowedValues = values;
         return this;
      }

      public ColumnBuilder withIndex()
      {
         this.indexed = true;
         return this;
      }

      public Column create()
      {
         return new Column(name, primaryKey, notNull, jdbcType, length, precision, scale, allowedValues, indexed);
      }

      /**
       * Null maps to null, and the two spatial names map to OTHER since JDBCType has no constant
       * for them; any other name must match a JDBCType constant exactly.
       */
      private JDBCType jdbcType(String value)
      {
         if (value == null)
         {
            return null;
         }
         if (value.equals("SPATIAL_POINT") || value.equals("SPATIAL_POLYGON"))
         {
            return JDBCType.OTHER;
         }
         return JDBCType.valueOf(value);
      }
   }
}
