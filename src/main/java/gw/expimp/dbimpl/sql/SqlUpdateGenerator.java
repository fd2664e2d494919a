package gw.expimp.dbimpl.sql;

import gw.expimp.dbaccess.query.UpdateGenerator;

import java.util.List;
import java.util.stream.Collectors;

public class SqlUpdateGenerator implements UpdateGenerator {

    @Override
    public String update(String tableName, List<String> columnsToUpdate, List<String> columnsForWhere) {
        // Set placeholders come before where placeholders, so parameters must be bound in that
        // order. With no where columns there is no where clause and every row is updated.
        return "update " + tableName +
               " set " + columnsToUpdate.stream().map(column -> column + " = ?").collect(Collectors.joining(", ")) +
               (columnsForWhere.isEmpty() ? "" :
               " where " + columnsForWhere.stream().map(column -> column + " = ?").collect(Collectors.joining(" and ")));
    }

}
