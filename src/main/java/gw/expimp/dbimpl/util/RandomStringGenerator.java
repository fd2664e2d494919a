package gw.expimp.dbimpl.util;

import java.util.UUID;

public final class RandomStringGenerator {
    private RandomStringGenerator() {
    }

    /**
     * The first 24 hex digits of a random UUID, so that prefixed names stay within 30 characters.
     */
    public static String random24CharsString() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}
