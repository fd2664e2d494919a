/*
 * Maps Postgres result rows by letting the driver choose each value's Java type.
 */
package gw.expimp.dbimpl.postgres;

import gw.expimp.datafeed.BasedOnSelectMetaRowMapper;
import gw.expimp.datafeed.dbmeta.SelectMeta;

import java.sql.ResultSet;
import java.sql.SQLException;

/*
 * PG: everything based on ResultSet.getObject
 * */
public class PostgresRowMapper extends BasedOnSelectMetaRowMapper {
    public PostgresRowMapper(SelectMeta _selectMeta) {
        super(_selectMeta);
    }

    @Override
    protected Object readBaseOnJavaType(ResultSet resultSet, String columnName) throws SQLException {
        // The column type recorded in the select metadata is not consulted here, unlike in the
        // Oracle mapper.
        return resultSet.getObject(columnName);
    }
}
