package gw.expimp.common.exporter.fieldconverter;

/**
 * Turns a value read from a column back into a field's text.
 */
public interface FieldConverter {
    String convert(Object value);
}
