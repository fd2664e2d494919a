/*
 * Static entry points that assemble the Postgres setup. One method builds a DbMetaConverter whose
 * two name shorteners trim to 63 and 58 characters. The other builds a DbAccessGeneratorsFactory
 * that carries the chosen constraint and index name generators into DDL generation.
 */
package gw.expimp.dbconf;

import gw.expimp.common.exporter.fieldconverter.FieldConvertersRegistry;
import gw.expimp.common.importer.fieldparser.FieldParserRegistry;
import gw.expimp.datafeed.dbmeta.DbMetaConverter;
import gw.expimp.datafeed.dbmeta.nameshorteners.TrimLongestWordsShortener;
import gw.expimp.dbaccess.DbAccessGeneratorsFactory;
import gw.expimp.dbimpl.postgres.PostgresDbAccessGeneratorsFactory;
import gw.expimp.dbimpl.util.ConstraintNameGenerator;
import gw.expimp.dbimpl.util.IndexNameGenerator;
import gw.expimp.dbimpl.util.UuidConstraintNameGenerator;
import gw.expimp.dbimpl.util.UuidIndexNameGenerator;

public final class Postgres {

    /**
     * Private so the class only serves its static methods.
     */
    private Postgres() {
    }


    /**
     * The second shortener limit is five below the first, and both registries come from their
     * builders with nothing added.
     */
    public static DbMetaConverter dbMetaConverter() {
        return new DbMetaConverter(
                new TrimLongestWordsShortener(63),
                new TrimLongestWordsShortener(58),
                FieldConvertersRegistry.builder().build(),
                FieldParserRegistry.builder().build());
    }

    public static DbAccessGeneratorsFactory dbAccessGeneratorsFactory() {
        // Defaults to UUID-based naming and delegates to the overload below, which accepts
        // caller-chosen generators.
        return dbAccessGeneratorsFactory(new UuidConstraintNameGenerator(), new UuidIndexNameGenerator());
    }
    public static DbAccessGeneratorsFactory dbAccessGeneratorsFactory(ConstraintNameGenerator constraintNameGenerator,
                                                                      IndexNameGenerator indexNameGenerator) {
        return new PostgresDbAccessGeneratorsFactory(constraintNameGenerator, indexNameGenerator);
    }
}
