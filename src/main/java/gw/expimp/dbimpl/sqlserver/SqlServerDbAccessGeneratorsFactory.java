/*
 * Supplies the SQL Server set of query generators behind the DbAccessGeneratorsFactory interface.
 * Only the DDL generator and the table-listing generator are SQL Server specific. Select, insert,
 * update, delete and drop use the plain SQL classes. Every method builds a new instance on each
 * call. The two name generators given to the constructor are passed on to every DDL generator it
 * creates, so all those generators share the same naming instances.
 */
package gw.expimp.dbimpl.sqlserver;

import gw.expimp.dbaccess.DbAccessGeneratorsFactory;
import gw.expimp.dbaccess.query.DdlStatementsGenerator;
import gw.expimp.dbaccess.query.DeleteGenerator;
import gw.expimp.dbaccess.query.DropGenerator;
import gw.expimp.dbaccess.query.InsertGenerator;
import gw.expimp.dbaccess.query.SelectAllTablesGenerator;
import gw.expimp.dbaccess.query.SelectGenerator;
import gw.expimp.dbaccess.query.UpdateGenerator;
import gw.expimp.dbimpl.sql.SqlDeleteGenerator;
import gw.expimp.dbimpl.sql.SqlDropGenerator;
import gw.expimp.dbimpl.sql.SqlInsertGenerator;
import gw.expimp.dbimpl.sql.SqlSelectGenerator;
import gw.expimp.dbimpl.sql.SqlUpdateGenerator;
import gw.expimp.dbimpl.util.ConstraintNameGenerator;
import gw.expimp.dbimpl.util.IndexNameGenerator;

public class SqlServerDbAccessGeneratorsFactory implements DbAccessGeneratorsFactory {

    /**
     * Held only so they can be passed to each DDL generator.
     */
    private final ConstraintNameGenerator constraintNameGenerator;
    private final IndexNameGenerator indexNameGenerator;

    public SqlServerDbAccessGeneratorsFactory(ConstraintNameGenerator _constraintNameGenerator,
                                              IndexNameGenerator _indexNameGenerator) {
        constraintNameGenerator = _constraintNameGenerator;
        indexNameGenerator = _indexNameGenerator;
    }

    /**
     * Returns a fresh generator on every call, but the name generators are the same instances each
     * time.
     */
    @Override
    public DdlStatementsGenerator ddlStatementsGenerator() {
        return new SqlServerDdlStatementsGenerator(constraintNameGenerator, indexNameGenerator);
    }

    @Override
    public SelectGenerator selectGenerator() {
        return new SqlSelectGenerator();
    }

    @Override
    public InsertGenerator insertGenerator() {
        return new SqlInsertGenerator();
    }

    @Override
    public UpdateGenerator updateGenerator() {
        return new SqlUpdateGenerator();
    }

    @Override
    public DeleteGenerator deleteGenerator() {
        return new SqlDeleteGenerator();
    }

    @Override
    public DropGenerator dropGenerator() {
        return new SqlDropGenerator();
    }

    /**
     * Table names come from the sys.Tables catalog view, which is specific to SQL Server.
     */
    @Override
    public SelectAllTablesGenerator selectAllTablesGenerator() {
        return new SqlServerSelectAllTablesGenerator();
    }

}
