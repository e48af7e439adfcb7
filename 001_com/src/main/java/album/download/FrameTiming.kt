/*
 * Fixes values once by SDK level: below 24 gives tier 1 and scale 1.0, 24–25 gives tier 2 and 1.5,
 * and 26+ gives tier 3 and 2.0. Also stores 20, 16 and 33 ms in nanoseconds.
 */
package album.download

import android.os.Build
import java.util.concurrent.TimeUnit

object FrameTiming {
    val layoutTier: Int = when {
        Build.VERSION.SDK_INT < 24 -> 1
        Build.VERSION.SDK_INT < 26 -> 2
        else -> 3
    }

    val displayScale: Float = when {
        Build.VERSION.SDK_INT < 24 -> 1.0f
        Build.VERSION.SDK_INT < 26 -> 1.5f
        else -> 2.0f
    }

    val shortDelayNanos: Long = TimeUnit.MILLISECONDS.toNanos(20)

    val frameNanos: Long = TimeUnit.MILLISECONDS.toNanos(16)

    val longDelayNanos: Long = TimeUnit.MILLISECONDS.toNanos(33)
}
