// Stand-in for the host's query criteria: a column compared to a value, or two criteria joined by AND/OR.
package com.adventnet.ds.query;

public class Criteria
{
	final Column column;
	final Object value;
	final int comparator;
	final boolean caseSensitive;
	final Criteria left;
	final String operator;
	final Criteria right;

	public Criteria(Column column, Object value, int comparator)
	{
		this(column, value, comparator, true);
	}

	public Criteria(Column column, Object value, int comparator, boolean caseSensitive)
	{
		this.column = column;
		this.value = value;
		this.comparator = comparator;
		this.caseSensitive = caseSensitive;
		this.left = null;
		this.operator = null;
		this.right = null;
	}

	private Criteria(Criteria left, String operator, Criteria right)
	{
		this.column = null;
		this.value = null;
		this.comparator = -1;
		this.caseSensitive = true;
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Criteria and(Criteria c)
	{
		return new Criteria(this, "AND", c);
	}

	public Criteria or(Criteria c)
	{
		return new Criteria(this, "OR", c);
	}
}
