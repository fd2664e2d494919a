/*
 * Builds delete text for a table, filtered on the given condition columns.
 */
package gw.expimp.dbaccess.query;

import java.util.List;

public interface DeleteGenerator
{
   String generate(String tableName, List<String> conditionColumns);
}
