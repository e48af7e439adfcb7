package com.tencent.wehear.business.album

import com.qmuiteam.qmui.arch.effect.Effect

/**
 * Asks the track page to share [content] (lyrics text) as an image. [handled] is set by the first
 * handler that acts on it, so a repeated delivery does nothing.
 */
class LyricShareEffect(val content: String) : Effect() {
    var handled: Boolean = false
}
