/*
 * Checks that a query prints as its quoted SQL followed by each parameter row in braces, with a
 * null value shown as null.
 */
package gw.expimp.dbaccess;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class QueryInstanceTest {

    @Test
    void printsTheQueryWithEachRowOfValues() {
        QueryInstance query = new QueryInstance("insert into T(A, B) values (?, ?)",
                List.of(new Object[]{1, "a"}, new Object[]{2, null}));

        assertEquals("'insert into T(A, B) values (?, ?)' with params: [{1, a}, {2, null}]", query.toString());
    }
}
