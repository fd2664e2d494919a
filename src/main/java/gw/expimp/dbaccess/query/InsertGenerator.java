/*
 * Builds insert text for a table and its listed column names.
 */
package gw.expimp.dbaccess.query;

import java.util.List;

public interface InsertGenerator
{
   String generate(String tableName, List<String> columnNames);
}
