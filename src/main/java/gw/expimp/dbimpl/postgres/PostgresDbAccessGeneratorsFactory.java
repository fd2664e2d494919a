/*
 * Hands out statement generators for Postgres, creating a new object on every call. Select,
 * insert, update and delete reuse the generic Sql generators. Drop, the table listing and DDL use
 * Postgres-specific package-private classes, and only the DDL generator receives the constraint
 * and index name generators held by this factory.
 */
package gw.expimp.dbimpl.postgres;

import gw.expimp.dbaccess.DbAccessGeneratorsFactory;
import gw.expimp.dbaccess.query.DdlStatementsGenerator;
import gw.expimp.dbaccess.query.DeleteGenerator;
import gw.expimp.dbaccess.query.DropGenerator;
import gw.expimp.dbaccess.query.InsertGenerator;
import gw.expimp.dbaccess.query.SelectAllTablesGenerator;
import gw.expimp.dbaccess.query.SelectGenerator;
import gw.expimp.dbaccess.query.UpdateGenerator;
import gw.expimp.dbimpl.sql.SqlDeleteGenerator;
import gw.expimp.dbimpl.sql.SqlInsertGenerator;
import gw.expimp.dbimpl.sql.SqlSelectGenerator;
import gw.expimp.dbimpl.sql.SqlUpdateGenerator;
import gw.expimp.dbimpl.util.ConstraintNameGenerator;
import gw.expimp.dbimpl.util.IndexNameGenerator;

public class PostgresDbAccessGeneratorsFactory implements DbAccessGeneratorsFactory {
    /**
     * Stored unchanged from the constructor and passed to each DDL generator this factory creates.
     */
    private final ConstraintNameGenerator constraintNameGenerator;
    private final IndexNameGenerator indexNameGenerator;


    public PostgresDbAccessGeneratorsFactory(ConstraintNameGenerator _constraintNameGenerator, IndexNameGenerator _indexNameGenerator) {
        this.constraintNameGenerator = _constraintNameGenerator;
        this.indexNameGenerator = _indexNameGenerator;
    }

    public DdlStatementsGenerator ddlStatementsGenerator() {
        // Every call yields a new DDL generator that shares the same two naming generators.
        return new PostgresDdlStatementsGenerator(constraintNameGenerator, indexNameGenerator);
    }

    public SelectGenerator selectGenerator() {
        // These four generic generators carry no naming state and are identical to the Oracle
        // factory's.
        return new SqlSelectGenerator();
    }

    public InsertGenerator insertGenerator() {
        return new SqlInsertGenerator();
    }

    public UpdateGenerator updateGenerator() {
        return new SqlUpdateGenerator();
    }

    public DeleteGenerator deleteGenerator() {
        return new SqlDeleteGenerator();
    }

    public DropGenerator dropGenerator() {
        // Uses the Postgres-specific drop, which adds a cascade clause.
        return new PostgresDropGenerator();
    }

    /**
     * Lists tables outside the system schemas.
     */
    public SelectAllTablesGenerator selectAllTablesGenerator() { return new PostgresSelectAllTablesGenerator(); }
}
