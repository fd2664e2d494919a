/*
 * Turns each JDBC result-set row into a Row whose table name and column order come from the
 * SelectMeta given at construction. map walks the SelectMeta's column names in order and checks
 * each column's declared type name. java.sql.Date columns are read as timestamps and narrowed to
 * Date, and spatial point columns are read as their string form. Every other column goes to the
 * subclass's readBaseOnJavaType, and each value is placed at the position of its column name.
 */
package gw.expimp.datafeed;

import gw.expimp.datafeed.dbmeta.Row;
import gw.expimp.datafeed.dbmeta.SelectMeta;
import gw.expimp.dbaccess.RowMapper;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;

public abstract class BasedOnSelectMetaRowMapper implements RowMapper<Row> {
    protected final SelectMeta selectMeta;

    public BasedOnSelectMetaRowMapper(SelectMeta _selectMeta) {
        this.selectMeta = _selectMeta;
    }

    @Override
    public Row map(ResultSet resultSet) throws SQLException {
        List<Object> values = collectColumnValues(resultSet);
        return new Row(selectMeta.getTableName(), selectMeta.getColumnNames(), values);
    }

    /**
     * Subclasses supply the read for every column that is neither a date nor a spatial point; the
     * returned value becomes that column's entry in the Row.
     */
    protected abstract Object readBaseOnJavaType(ResultSet resultSet, String columnName) throws SQLException;

    private List<Object> collectColumnValues(ResultSet resultSet) throws SQLException {
        List<Object> values = new LinkedList<>();

        for (String columnName : selectMeta.getColumnNames()) {
            Object value = readValueForColumn(resultSet, columnName);
            values.add(value);
        }

        return values;
    }

    private Object readValueForColumn(ResultSet resultSet, String columnName) throws SQLException {
        if (isDate(columnName)) {
            return readAsDate(resultSet, columnName);
        }

        if (isSpatialPoint(columnName)) {
            return readAsSpatialPoint(resultSet, columnName);
        }

        return readBaseOnJavaType(resultSet, columnName);
    }

    private boolean isDate(String columnName) {
        return selectMeta.columnType(columnName).equals(Date.class.getName());
    }

    private Date readAsDate(ResultSet resultSet, String columnName) throws SQLException {
        // The value is read through getTimestamp and its milliseconds are wrapped in a
        // java.sql.Date; a SQL NULL gives a null value instead of a Date.
        Timestamp timestamp = resultSet.getTimestamp(columnName);

        if (timestamp != null) {
            return new Date(timestamp.getTime());
        }

        return null;
    }

    private boolean isSpatialPoint(String columnName) {
        return selectMeta.columnType(columnName).equals("gw.api.database.spatial.SpatialPoint");
    }

    private String readAsSpatialPoint(ResultSet resultSet, String columnName) throws SQLException {
        return resultSet.getString(columnName);
    }
}
