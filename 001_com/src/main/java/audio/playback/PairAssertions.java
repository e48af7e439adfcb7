/*
 * Checks that name1 to name4 are each non-null through Kotlin's parameter check and throws on the
 * first null; each paired audio string only names that parameter in the error message, and is not
 * checked itself.
 */
package audio.playback;

public final class PairAssertions {
    public static void assertPairsMatch(String name1, String audio1, String name2, String audio2, String name3, String audio3, String name4, String audio4) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name1, audio1);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name2, audio2);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name3, audio3);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name4, audio4);
    }
}
