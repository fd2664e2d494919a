/*
 * Appends " cascade" to the drop statement that SqlDropGenerator builds.
 */
package gw.expimp.dbimpl.postgres;

import gw.expimp.dbimpl.sql.SqlDropGenerator;

class PostgresDropGenerator extends SqlDropGenerator {
    @Override
    protected String generate(String table) {
        return super.generate(table) + " cascade";
    }
}
