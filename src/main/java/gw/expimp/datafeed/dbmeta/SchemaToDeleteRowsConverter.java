/*
 * Builds delete conditions that remove one payload's rows from every entity table in the schema.
 * Each distinct relative type becomes one DeleteMeta on its shortened table name, matching
 * PMT_PayloadId against the given id.
 */
package gw.expimp.datafeed.dbmeta;

import gw.expimp.common.datamodel.schema.EntityDefinition;
import gw.expimp.common.datamodel.schema.Schema;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

class SchemaToDeleteRowsConverter {
    private final Schema schema;
    private final String payloadId;
    private final NameShortener nameShortener;

    public SchemaToDeleteRowsConverter(Schema _schema, String _payloadId, NameShortener _nameShortener) {
        this.schema = _schema;
        this.payloadId = _payloadId;
        this.nameShortener = _nameShortener;
    }

    public List<DeleteMeta> convert() {
        return schema.getEntities().stream()
                .map(EntityDefinition::getRelativeType)
                .distinct()
                .map(type -> new DeleteMeta(
                        shortenEntityName(type),
                        Collections.singletonList("PMT_PayloadId"),
                        Collections.singletonList(payloadId)))
                .collect(Collectors.toList());
    }

    private String shortenEntityName(String type) {
        return nameShortener.generate(type);
    }
}
