/*
 * Composable update body that only succeeds by skipping to the group end.
 */
package app.state

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ComposeUpdateLambda(
    @JvmField val content: ComposableLambda<Any>,
    @JvmField val changed: Any?
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        flags: Int
    ) {
        // Masking with 0xb keeps bits 0, 1 and 3; flags 2 with a skipping composer skips, while
        // flags 3 throws.
        if ((flags and 0xb) != 2 || !composer.isSkipping()) {
            // The non-skipping path always fails
            throw NullPointerException()
        }
        composer.skipToGroupEnd()
    }
}
