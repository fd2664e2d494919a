/*
 * Static entry points that assemble the Oracle setup. One method builds a DbMetaConverter whose
 * two name shorteners trim to 30 and 25 characters. The other builds a DbAccessGeneratorsFactory
 * wired with constraint and index name generators.
 */
package gw.expimp.dbconf;

import gw.expimp.common.exporter.fieldconverter.FieldConvertersRegistry;
import gw.expimp.common.importer.fieldparser.FieldParserRegistry;
import gw.expimp.datafeed.dbmeta.DbMetaConverter;
import gw.expimp.datafeed.dbmeta.nameshorteners.TrimLongestWordsShortener;
import gw.expimp.dbaccess.DbAccessGeneratorsFactory;
import gw.expimp.dbimpl.oracle.OracleDbAccessGeneratorsFactory;
import gw.expimp.dbimpl.util.ConstraintNameGenerator;
import gw.expimp.dbimpl.util.IndexNameGenerator;
import gw.expimp.dbimpl.util.UuidConstraintNameGenerator;
import gw.expimp.dbimpl.util.UuidIndexNameGenerator;

public final class Oracle {

    /**
     * Private so the class only serves its static methods.
     */
    private Oracle() {
    }


    /**
     * The second shortener limit is five below the first, and both registries come from their
     * builders with nothing added.
     */
    public static DbMetaConverter dbMetaConverter() {
        return new DbMetaConverter(
                new TrimLongestWordsShortener(30),
                new TrimLongestWordsShortener(25),
                FieldConvertersRegistry.builder().build(),
                FieldParserRegistry.builder().build());
    }

    public static DbAccessGeneratorsFactory dbAccessGeneratorsFactory() {
        // Defaults to UUID-based naming and delegates to the overload below, which lets callers
        // supply their own generators.
        return dbAccessGeneratorsFactory(new UuidConstraintNameGenerator(), new UuidIndexNameGenerator());
    }
    public static DbAccessGeneratorsFactory dbAccessGeneratorsFactory(ConstraintNameGenerator constraintNameGenerator,
                                                                      IndexNameGenerator indexNameGenerator) {
        return new OracleDbAccessGeneratorsFactory(constraintNameGenerator, indexNameGenerator);
    }
}
