package app.unlock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.Dp

/**
 * Holds the composable lambdas as single shared instances, so each one is created once rather than
 * on every recomposition.
 */
class ComposableSingletons {
    companion object {
        var lambda2: Function5<Dp, Int, Dp, Composer, Int, Unit> =
            composableLambdaInstance(-295776989, false, { step: Dp, count: Int, height: Dp, composer: Composer, changed: Int ->
                // Compose change flags for step, count and height
                var dirty = changed
                if ((changed and 0xe) == 0) {
                    dirty = (if (composer.changed(step.value)) 4 else 2) or changed
                }
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(count)) 32 else 16)
                }
                if ((changed and 0x380) == 0) {
                    dirty = dirty or (if (composer.changed(height.value)) 256 else 128)
                }
                // Skips only when the masked flags equal 1170, meaning step, count and height all
                // read as unchanged, and the composer allows skipping.
                if ((dirty and 0x16db) == 1170 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Offsets grow by step per label. For example, step 10dp with count 3 gives 0,
                    // 10 and 20. A count of zero draws nothing.
                    var size = 0f
                    repeat(count) { idx ->
                        SpeedLabel(idx, false, size, height, composer, (dirty shl 3 and 0x1c00) or 0x30)
                        size += step.value
                    }
                }
            }) as Function5<Dp, Int, Dp, Composer, Int, Unit>
        var lambda3: Function5<Dp, Int, Dp, Composer, Int, Unit> =
            composableLambdaInstance(1223101155, false, { step: Dp, count: Int, height: Dp, composer: Composer, changed: Int ->
                // Compose change flags for step, count and height
                var dirty = changed
                if ((changed and 0xe) == 0) {
                    dirty = (if (composer.changed(step.value)) 4 else 2) or changed
                }
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(count)) 32 else 16)
                }
                if ((changed and 0x380) == 0) {
                    dirty = dirty or (if (composer.changed(height.value)) 256 else 128)
                }
                if ((dirty and 0x16db) == 1170 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    var size = 0f
                    repeat(count) { idx ->
                        TimeDial(
                            idx,
                            false,
                            size,
                            height,
                            false,
                            step,
                            composer,
                            (dirty shl 3 and 0x1c00) or 0x6030 or (0x70000 and (dirty shl 15))
                        )
                        size += step.value
                    }
                }
            }) as Function5<Dp, Int, Dp, Composer, Int, Unit>
        var lambda6: Function2<Composer, Int, Unit> =
            composableLambdaInstance(-980866920, false, { composer2: Composer, i: Int ->
                if (((i and 11) == 2) && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    SpeedPanel(composer2, 0)
                }
                return@composableLambdaInstance Unit
            }) as Function2<Composer, Int, Unit>
    }
}
