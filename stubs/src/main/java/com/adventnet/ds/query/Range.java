// Stand-in for the host's query range: the first row (from 0) and the number of rows to return.
package com.adventnet.ds.query;

public class Range
{
	final int start;
	final int count;

	public Range(int startIndex, int numOfObjects)
	{
		this.start = startIndex;
		this.count = numOfObjects;
	}
}
