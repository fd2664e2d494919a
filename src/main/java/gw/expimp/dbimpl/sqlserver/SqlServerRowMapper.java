/*
 * Reads each column value for SQL Server with ResultSet.getObject by column name. The driver picks
 * the Java type instead of a typed getter being chosen, and the SelectMeta is handed to the base
 * mapper.
 */
package gw.expimp.dbimpl.sqlserver;

import gw.expimp.datafeed.BasedOnSelectMetaRowMapper;
import gw.expimp.datafeed.dbmeta.SelectMeta;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlServerRowMapper extends BasedOnSelectMetaRowMapper {

    public SqlServerRowMapper(SelectMeta _selectMeta) {
        super(_selectMeta);
    }

    @Override
    public Object readBaseOnJavaType(ResultSet resultSet, String columnName) throws SQLException {
        return resultSet.getObject(columnName);
    }

}
