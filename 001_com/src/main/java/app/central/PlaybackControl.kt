/*
 * Sets the seek and swipe flags; enabled rereads isEnabled on every access.
 */
package app.central

interface PlaybackControl {
    fun setFlags(canSeek: Boolean, canSwipe: Boolean)
    fun isEnabled(): Boolean
    val enabled: Boolean get() = isEnabled()
    fun canSeekTo(position: Long): Boolean
    fun reset()
}
