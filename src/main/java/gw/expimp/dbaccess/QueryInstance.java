/*
 * Pairs SQL text with zero, one or many parameter arrays, one array per execution of the
 * statement.
 */
package gw.expimp.dbaccess;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class QueryInstance
{

	private final String query;
	private final List<Object[]> valuesList;

	public String getQuery()
	{
		return query;
	}

	public QueryInstance(String _query)
	{
		// No parameter arrays, for statements that take no values.
		this(_query, Collections.emptyList());
	}

	public QueryInstance(String _query, Object[] _queryValues)
	{
		// Wraps a single array as a one-element list.
		this(_query, Collections.singletonList(_queryValues));
	}

	public QueryInstance(String _query, List<Object[]> _valuesList)
	{
		query = _query;
		valuesList = _valuesList;
	}

	public List<Object[]> getValuesList()
	{
		return valuesList;
	}

	@Override
	public String toString()
	{
		// Example output: 'INSERT ...' with params: [{1, a}, {2, b}]; the params part is left out
		// when the list is empty.
		StringBuilder builder = new StringBuilder("'" + query + "'");
		if (!valuesList.isEmpty())
		{
			builder.append(" with params: ")
				.append("[")
				.append(valuesList.stream().map(this::toString).map(value -> '{' + value + '}').collect(Collectors.joining(", ")))
				.append("]");
		}
		return builder.toString();
	}

	private String toString(Object[] values)
	{
		// String.valueOf prints null entries as "null" instead of failing.
		return Arrays.stream(values).map(String::valueOf).collect(Collectors.joining(", "));
	}
}
