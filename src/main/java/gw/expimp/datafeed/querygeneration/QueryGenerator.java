/*
 * Turns schemas and payloads into SQL text by pairing DbMetaConverter, which yields table, row,
 * select and delete metadata, with dialect generators obtained once from the factory. Insert,
 * delete and select methods return maps keyed by the metadata object, so callers keep both the SQL
 * and the values or conditions it was built from.
 */
package gw.expimp.datafeed.querygeneration;

import gw.expimp.common.datamodel.entity.EntityPayload;
import gw.expimp.common.datamodel.schema.Schema;
import gw.expimp.datafeed.dbmeta.DbMetaConverter;
import gw.expimp.datafeed.dbmeta.DeleteMeta;
import gw.expimp.datafeed.dbmeta.Row;
import gw.expimp.datafeed.dbmeta.SelectMeta;
import gw.expimp.datafeed.dbmeta.TableMetadata;
import gw.expimp.dbaccess.DbAccessGeneratorsFactory;
import gw.expimp.dbaccess.query.Column;
import gw.expimp.dbaccess.query.DdlStatementsGenerator;
import gw.expimp.dbaccess.query.DeleteGenerator;
import gw.expimp.dbaccess.query.DropGenerator;
import gw.expimp.dbaccess.query.InsertGenerator;
import gw.expimp.dbaccess.query.SelectGenerator;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class QueryGenerator
{
   private final DropGenerator dropGenerator;
   private final SelectGenerator selectGenerator;
   private final InsertGenerator insertGenerator;
   private final DeleteGenerator deleteGenerator;
   private final DdlStatementsGenerator statementsGenerator;
   private final DbMetaConverter dbMetaConverter;

   /**
    * Each generator is fetched once here and reused by every later call.
    */
   public QueryGenerator(DbAccessGeneratorsFactory dbAccessGeneratorsFactory, DbMetaConverter _dbMetaConverter)
   {
      dropGenerator = dbAccessGeneratorsFactory.dropGenerator();
      selectGenerator = dbAccessGeneratorsFactory.selectGenerator();
      insertGenerator = dbAccessGeneratorsFactory.insertGenerator();
      deleteGenerator = dbAccessGeneratorsFactory.deleteGenerator();
      statementsGenerator = dbAccessGeneratorsFactory.ddlStatementsGenerator();
      dbMetaConverter = _dbMetaConverter;
   }

   public List<String> ddlQueries(Schema schema)
   {
      List<TableMetadata> tableMetas = dbMetaConverter.schemaToTableMetas(schema);

      // Statements are ordered so that all create-table statements come first, then all check
      // constraints, then all indexes, so every table exists before a constraint or index refers
      // to it.
      return Stream.concat(
         Stream.concat(
            tableMetas.stream().map(table -> statementsGenerator.createTableStatement(table.getName(), table.getColumns())),
            tableMetas.stream().flatMap(table -> statementsGenerator.createCheckConstraintStatements(table.getName(), columnsToConstrain(table)).stream())),
         tableMetas.stream().flatMap(table -> statementsGenerator.createIndexStatements(table.getName(), columnsToIndex(table)).stream()))
         .collect(Collectors.toList());
   }

   /**
    * @return the original rows that were used to create the queries
    */
   public Map<Row, String> insertQueries(EntityPayload payload, String payloadId, Schema schema)
   {
      List<Row> rows = dbMetaConverter.payloadToRows(payload, schema, payloadId);
      // Keys are the rows themselves; if two rows compare equal, Collectors.toMap throws
      // IllegalStateException.
      return rows.stream().collect(Collectors.toMap(Function.identity(), row -> insertGenerator.generate(row.getTableName(), row.getColumnNames())));
   }

   public Map<DeleteMeta, String> deleteQueries(String payloadId, Schema schema)
   {
      // Delete text filters on each meta's condition columns; equal metas would make toMap throw
      // as well.
      List<DeleteMeta> deleteMetas = dbMetaConverter.schemaToDeleteMetas(schema, payloadId);
      return deleteMetas.stream().collect(Collectors.toMap(Function.identity(), meta -> deleteGenerator.generate(meta.getTableName(), meta.getConditionColumns())));
   }

   public Map<SelectMeta, String> selectQueries(Schema schema)
   {
      // Filters on the payload id column alone, for reading one payload at a time.
      return selectMetaToQuery(schema, meta -> selectGenerator.generate(meta.getTableName(), Collections.singletonList(meta.getPayloadIdColumn())));
   }

   public Map<SelectMeta, String> selectQueries(Schema schema, int payloadsCount)
   {
      // The IN clause is sized by payloadsCount so that one statement covers that many payload
      // ids.
      return selectMetaToQuery(schema, meta -> selectGenerator.generateWithInClause(meta.getTableName(), meta.getPayloadIdColumn(), payloadsCount));
   }

   /**
    * Shared by both select variants; only the per-meta query builder differs.
    */
   private Map<SelectMeta, String> selectMetaToQuery(Schema schema, Function<SelectMeta, String> queryForMeta)
   {
      List<SelectMeta> selectMetas = dbMetaConverter.schemaToSelectMetas(schema);
      return selectMetas.stream().collect(Collectors.toMap(Function.identity(), queryForMeta));

   }

   public Set<String> dropQueries(Collection<String> allTables)
   {
      return dropGenerator.generate(allTables);
   }

   private List<Column> columnsToConstrain(TableMetadata table)
   {
      // Only columns with a non-null, non-empty allowed-values list get check constraints; builder
      // columns default to an empty list and are skipped.
      return table.getColumns().stream()
         .filter(column -> column.getAllowedValues() != null)
         .filter(column -> column.getAllowedValues().size() > 0)
         .collect(Collectors.toList());
   }

   private List<Column> columnsToIndex(TableMetadata table)
   {
      // Only columns built with withIndex pass this filter.
      return table.getColumns().stream()
         .filter(Column::isIndexed)
         .collect(Collectors.toList());
   }
}
