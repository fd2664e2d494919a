package gw.expimp.common.exporter.fieldconverter;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Converters keyed by the class of the value read, giving back the text that FieldParserRegistry
 * parses.
 */
public class FieldConvertersRegistry {
    private final Map<Class<?>, FieldConverter> converters;

    private FieldConvertersRegistry(Map<Class<?>, FieldConverter> converters) {
        this.converters = converters;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A class without a converter of its own, such as String, Integer, BigDecimal or Boolean,
     * converts with toString.
     */
    public FieldConverter converterForClass(Class<?> valueClass) {
        return converters.getOrDefault(valueClass, Object::toString);
    }

    public static class Builder {
        /**
         * Dates give ISO local date and time, such as "2024-03-05T10:15:30"; binaries give Base64.
         */
        public FieldConvertersRegistry build() {
            Map<Class<?>, FieldConverter> converters = new HashMap<>();
            converters.put(Date.class, value -> new Timestamp(((Date) value).getTime()).toLocalDateTime().toString());
            converters.put(byte[].class, value -> Base64.getEncoder().encodeToString((byte[]) value));
            return new FieldConvertersRegistry(converters);
        }
    }
}
