/*
 * Base of every reported change: toString returns message, and quote wraps a name in single
 * quotes.
 */
package gw.expimp.schemaconsistency.diff;

public abstract class Difference {
    abstract String message();

    @Override public String toString() {
        return message();
    }

    String quote(String name) {
        return "'" + name + "'";
    }
}
