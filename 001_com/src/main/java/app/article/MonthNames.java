package app.article;

import util.IntArrayPool;

/**
 * Months of the year, numbered 1 (January) to 12 (December).
 */
public final class MonthNames
{
	public static int[] monthValues()
	{
		return IntArrayPool.obtain(12);
	}

	/**
	 * Returns the upper-case name of the month, or "null" for a number outside 1 to 12.
	 */
	public static String monthName(final int number)
	{
		// This starts as the text "null", not a null reference, so the result is never null.
		String monthName = "null";

		// Every test runs even after a match. Because the numbers differ, at most one assignment
		// happens.
		if(number == 1)
			monthName = "JANUARY";

		if(number == 2)
			monthName = "FEBRUARY";

		if(number == 3)
			monthName = "MARCH";

		if(number == 4)
			monthName = "APRIL";

		if(number == 5)
			monthName = "MAY";

		if(number == 6)
			monthName = "JUNE";

		if(number == 7)
			monthName = "JULY";

		if(number == 8)
			monthName = "AUGUST";

		if(number == 9)
			monthName = "SEPTEMBER";

		if(number == 10)
			monthName = "OCTOBER";

		if(number == 11)
			monthName = "NOVEMBER";

		if(number == 12)
			monthName = "DECEMBER";

		return monthName;
	}


}
