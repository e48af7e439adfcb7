/*
 * Checks through Kotlin's Intrinsics that minArg, minTimeEpochMillis and minPos are non-null,
 * passing the second argument of each pair as the name reported when it throws.
 */
package app.article;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the same check on three pairs of arguments.
 */
public final class ArgChecker
{
	public static void checkPairs(final String minArg, final String maxArg, final String minTimeEpochMillis,
	                              final String maxTimeEpochMillis, final String minPos, final String maxPos)
	{
		Intrinsics.checkNotNullParameter(minArg, maxArg);
		Intrinsics.checkNotNullParameter(minTimeEpochMillis, maxTimeEpochMillis);
		Intrinsics.checkNotNullParameter(minPos, maxPos);
	}

}
