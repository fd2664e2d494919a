/*
 * Maps Oracle result rows using types taken from the select metadata.
 */
package gw.expimp.dbimpl.oracle;

import gw.expimp.datafeed.BasedOnSelectMetaRowMapper;
import gw.expimp.datafeed.dbmeta.SelectMeta;

import java.sql.ResultSet;
import java.sql.SQLException;

/*
 * Reads each column as the Java class named in the select metadata.
 * */
public class OracleRowMapper extends BasedOnSelectMetaRowMapper {
    public OracleRowMapper(SelectMeta _selectMeta) {
        super(_selectMeta);
    }

    @Override
    public Object readBaseOnJavaType(ResultSet resultSet, String columnName) throws SQLException {
        try {
            // The class name is resolved with Class.forName on every read. A
            // ClassNotFoundException is rethrown unchecked, while an SQLException propagates as
            // declared.
            return resultSet.getObject(columnName, Class.forName(selectMeta.columnType(columnName)));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
