package gw.expimp.datafeed.dbmeta;

import java.util.Collections;
import java.util.List;

/**
* Represents a schema of DELETE DML sentence. It contains table name, column names and column values. A {col1, val1} and ... {colN, valN} make up condition (where) part of the sentence.
*/
public class DeleteMeta {
    private final String tableName;
    private final List<String> conditionColumns;
    private final List<Object> conditionValues;

    public String getTableName() {
        return tableName;
    }

    /**
     * The lists are wrapped read-only, not copied, so later changes to the caller's lists still
     * show through. Columns and values pair up by index.
     */
    public DeleteMeta(String _tableName, List<String> _conditionColumns, List<Object> _conditionValues) {
        this.tableName = _tableName;
        this.conditionValues = Collections.unmodifiableList(_conditionValues);
        this.conditionColumns = Collections.unmodifiableList(_conditionColumns);
    }

    public List<String> getConditionColumns() {
        return conditionColumns;
    }

    public List<Object> getConditionValues() {
        return conditionValues;
    }
}
