/*
 * Maps each table name to a plain drop table statement and returns them in a HashSet. Duplicate
 * names collapse into one statement, and the set does not keep the input order.
 */
package gw.expimp.dbimpl.sql;

import gw.expimp.dbaccess.query.DropGenerator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SqlDropGenerator implements DropGenerator {

    @Override
    public Set<String> generate(Collection<String> tableNames) {
        HashSet<String> result = new HashSet<>();
        for (String tableName : tableNames) {
            result.add(generate(tableName));
        }
        return result;
    }

    /**
     * Single-table form, called once per name by the collection method. A subclass that overrides
     * it changes the text of every statement.
     */
    protected String generate(String tableName) {
        return "drop table " + tableName;
    }

}
