package gw.expimp.datafeed.dbmeta;

/**
 * The same input must always give the same output, because names are generated again to find
 * tables and columns when reading.
 */
public interface NameShortener {
    /**
     * Generates a new name based on input.
     * @param input Old name
     * @return New name
     */
    String generate(String input);
}
