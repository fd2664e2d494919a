package gw.expimp.common.importer.fieldparser;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Parsers keyed by the Java type name of a field definition.
 */
public class FieldParserRegistry {
    private final Map<String, FieldParser> parsers;

    private FieldParserRegistry(Map<String, FieldParser> parsers) {
        this.parsers = parsers;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A type without a parser of its own, such as java.lang.String or a typekey, keeps the text
     * unchanged. A null text parses to null.
     */
    public FieldParser parserForType(String typeName) {
        FieldParser parser = parsers.getOrDefault(typeName, value -> value);
        return value -> value == null ? null : parser.parse(value);
    }

    public static class Builder {
        /**
         * Dates are ISO local date and time, such as "2024-03-05T10:15:30", and become timestamps
         * so that the time of day is stored; binaries are Base64.
         */
        public FieldParserRegistry build() {
            Map<String, FieldParser> parsers = new HashMap<>();
            parsers.put(Integer.class.getName(), Integer::valueOf);
            parsers.put(Long.class.getName(), Long::valueOf);
            parsers.put(Double.class.getName(), Double::valueOf);
            parsers.put(BigDecimal.class.getName(), BigDecimal::new);
            parsers.put(Boolean.class.getName(), Boolean::valueOf);
            parsers.put(Date.class.getName(), value -> Timestamp.valueOf(LocalDateTime.parse(value)));
            parsers.put(byte[].class.getName(), value -> Base64.getDecoder().decode(value));
            return new FieldParserRegistry(parsers);
        }
    }
}
