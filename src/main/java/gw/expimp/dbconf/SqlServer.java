/*
 * Static entry points that assemble the SQL Server setup: a DbMetaConverter and a
 * DbAccessGeneratorsFactory. Unlike the Oracle and Postgres setups, the converter here gets
 * NoopNameShortener in both shortener slots instead of length-limited trimmers.
 */
package gw.expimp.dbconf;

import gw.expimp.common.exporter.fieldconverter.FieldConvertersRegistry;
import gw.expimp.common.importer.fieldparser.FieldParserRegistry;
import gw.expimp.datafeed.dbmeta.DbMetaConverter;
import gw.expimp.datafeed.dbmeta.nameshorteners.NoopNameShortener;
import gw.expimp.dbaccess.DbAccessGeneratorsFactory;
import gw.expimp.dbimpl.sqlserver.SqlServerDbAccessGeneratorsFactory;
import gw.expimp.dbimpl.util.ConstraintNameGenerator;
import gw.expimp.dbimpl.util.IndexNameGenerator;
import gw.expimp.dbimpl.util.UuidConstraintNameGenerator;
import gw.expimp.dbimpl.util.UuidIndexNameGenerator;

public final class SqlServer {

    private SqlServer() {
    }


    /**
     * Both registries are built from their builders with nothing added, as in the other database
     * setups.
     */
    public static DbMetaConverter dbMetaConverter() {
        return new DbMetaConverter(
                new NoopNameShortener(),
                new NoopNameShortener(),
                FieldConvertersRegistry.builder().build(),
                FieldParserRegistry.builder().build());
    }

    public static DbAccessGeneratorsFactory dbAccessGeneratorsFactory() {
        // Defaults to UUID-based naming and forwards to the overload below, so custom generators
        // go through one construction path.
        return dbAccessGeneratorsFactory(new UuidConstraintNameGenerator(), new UuidIndexNameGenerator());
    }

    public static DbAccessGeneratorsFactory dbAccessGeneratorsFactory(ConstraintNameGenerator constraintNameGenerator,
                                                                      IndexNameGenerator indexNameGenerator) {
        return new SqlServerDbAccessGeneratorsFactory(constraintNameGenerator, indexNameGenerator);
    }
}
