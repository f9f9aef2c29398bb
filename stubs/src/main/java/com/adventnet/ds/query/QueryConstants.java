// Stand-in for the host's query comparators: EQUAL, IN and CONTAINS, with the values the code fixes.
package com.adventnet.ds.query;

public interface QueryConstants
{
	int EQUAL = 0;
	int IN = 8;
	int CONTAINS = 12;
}
