/*
 * Converts the current ResultSet row into one result value.
 */
package gw.expimp.dbaccess;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface RowMapper<RESULT>
{
   RESULT map(ResultSet resultSet) throws SQLException;
}
