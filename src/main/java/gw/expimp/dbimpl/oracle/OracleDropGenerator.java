/*
 * Appends " cascade constraints" to the drop statement that SqlDropGenerator builds.
 */
package gw.expimp.dbimpl.oracle;

import gw.expimp.dbimpl.sql.SqlDropGenerator;

public class OracleDropGenerator extends SqlDropGenerator {

    @Override
    protected String generate(String table) {
        return super.generate(table) + " cascade constraints";
    }
}
