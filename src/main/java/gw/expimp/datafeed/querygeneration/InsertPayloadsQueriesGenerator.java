/*
 * Batches the inserts for several payloads into query instances. Each payload is turned into rows
 * and per-row insert SQL by QueryGenerator. Rows are then grouped by identical SQL text, and each
 * group becomes one QueryInstance holding one value array per row. Output order follows HashMap
 * iteration, not payload order.
 */
package gw.expimp.datafeed.querygeneration;

import gw.expimp.common.datamodel.entity.EntityPayload;
import gw.expimp.common.datamodel.schema.Schema;
import gw.expimp.datafeed.dbmeta.Row;
import gw.expimp.dbaccess.QueryInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class InsertPayloadsQueriesGenerator
{
   private final QueryGenerator queryGenerator;

   public InsertPayloadsQueriesGenerator(QueryGenerator queryGenerator)
   {
      this.queryGenerator = queryGenerator;
   }

   public List<QueryInstance> queries(Schema schema, List<EntityPayload> payloads, List<String> payloadIds)
   {
      List<QueryInstance> queries = new ArrayList<>();

      // Index i reads both lists, so payloadIds must be at least as long as payloads. Because the
      // body runs before the size check, payloads must also be non-empty.
      int i = 0;
      Map<String, Collection<Row>> insertsWithRows = new HashMap<>();
      do
      {
         EntityPayload payload = payloads.get(i);
         String payloadId = payloadIds.get(i);
         Map<Row, String> rowsWithInserts = queryGenerator.insertQueries(payload, payloadId, schema);
         for (Map.Entry<Row, String> rowWithInsert : rowsWithInserts.entrySet())
         {
            // Grouping key is the SQL text, so two payloads that each yield a row for the same
            // table and columns end up in one list, e.g. two rows for one statement.
            Collection<Row> rows = insertsWithRows.getOrDefault(rowWithInsert.getValue(), new ArrayList<>());
            rows.add(rowWithInsert.getKey());
            insertsWithRows.put(rowWithInsert.getValue(), rows);
         }
         i++;
      } while (i < payloads.size());

      for (String insert : insertsWithRows.keySet())
      {
         Collection<Row> rows = insertsWithRows.get(insert);
         // Each row's values become one parameter array; their order must match the column order
         // used to build the insert text.
         List<Object[]> rowsValues = rows.stream().map(row -> row.getColumnValues().toArray()).collect(Collectors.toList());
         queries.add(new QueryInstance(insert, rowsValues));
      }

      return queries;
   }
}
