/*
 * A start-end pair whose hash uses both fields; it prints as VideoRange[start=1, end=5].
 */
package video.range

import java.util.Objects

data class VideoRange(val start: Long, val end: Long) {
    override fun hashCode(): Int = Objects.hash(start, end)

    override fun toString(): String = "VideoRange[start=$start, end=$end]"
}
