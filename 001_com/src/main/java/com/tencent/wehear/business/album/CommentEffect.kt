package com.tencent.wehear.business.album

import com.qmuiteam.qmui.arch.effect.Effect

/**
 * Sent to the album page's fragments when playback is asked to go to a position of the track;
 * the comment list scrolls back to its top on it.
 */
class CommentEffect(val position: Long, val autoPlay: Boolean = false) : Effect()
