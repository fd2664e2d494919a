/*
 * Supplies the SQL text generators for one database access layer. QueryGenerator takes the drop,
 * select, insert, delete and DDL generators from it once at construction; the update and
 * select-all-tables generators are not read there.
 */
package gw.expimp.dbaccess;

import gw.expimp.dbaccess.query.DdlStatementsGenerator;
import gw.expimp.dbaccess.query.DeleteGenerator;
import gw.expimp.dbaccess.query.DropGenerator;
import gw.expimp.dbaccess.query.InsertGenerator;
import gw.expimp.dbaccess.query.SelectAllTablesGenerator;
import gw.expimp.dbaccess.query.SelectGenerator;
import gw.expimp.dbaccess.query.UpdateGenerator;

public interface DbAccessGeneratorsFactory
{
   DdlStatementsGenerator ddlStatementsGenerator();

   SelectGenerator selectGenerator();

   InsertGenerator insertGenerator();

   UpdateGenerator updateGenerator();

   DeleteGenerator deleteGenerator();

   DropGenerator dropGenerator();

   SelectAllTablesGenerator selectAllTablesGenerator();
}
