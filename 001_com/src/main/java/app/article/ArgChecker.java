package app.article;

import s4.a_2;

/**
 * Runs the same check on three pairs of arguments.
 */
public final class ArgChecker
{
	public static void checkPairs(final String minArg, final String maxArg, final String minTimeEpochMillis,
	                              final String maxTimeEpochMillis, final String minPos, final String maxPos)
	{
		// Each call takes the lower bound of a pair first and its upper bound second.
		a_2.g(minArg, maxArg);
		a_2.g(minTimeEpochMillis, maxTimeEpochMillis);
		a_2.g(minPos, maxPos);
	}

}
