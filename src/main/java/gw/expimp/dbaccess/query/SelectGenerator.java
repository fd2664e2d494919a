/*
 * Builds select, IN-clause and count queries for a table, filtered on condition columns.
 */
package gw.expimp.dbaccess.query;

import java.util.List;

public interface SelectGenerator
{
   String generate(String tableName, List<String> conditionColumns);

   String generateWithInClause(String tableName, String payloadIdColumn, int payloadsCount);

   String generateCount(String tableName, List<String> conditionColumns);
}
