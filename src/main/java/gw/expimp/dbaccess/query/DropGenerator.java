/*
 * Builds a set of drop statements for the given table names.
 */
package gw.expimp.dbaccess.query;

import java.util.Collection;
import java.util.Set;

public interface DropGenerator
{
   Set<String> generate(Collection<String> tableNames);
}
