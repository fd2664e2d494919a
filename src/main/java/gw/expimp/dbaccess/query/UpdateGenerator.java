/*
 * Builds update text that sets the given columns, with a WHERE clause on one or more columns.
 */
package gw.expimp.dbaccess.query;

import java.util.Collections;
import java.util.List;

public interface UpdateGenerator
{
   /**
    * The single-column form wraps that column in a one-element list and delegates.
    */
   default String update(String tableName, List<String> columnsToUpdate, String columnForWhere)
   {
      return update(tableName, columnsToUpdate, Collections.singletonList(columnForWhere));
   }

   String update(String tableName, List<String> columnsToUpdate, List<String> columnsForWhere);
}
