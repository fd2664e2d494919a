package gw.expimp.common.importer.fieldparser;

/**
 * Turns a field's text into the value bound to its column.
 */
public interface FieldParser {
    Object parse(String value);
}
