package com.tencent.wehear.business.community.fragment

import com.qmuiteam.qmui.arch.effect.Effect

/**
 * A tap on a review's quoted passage (its text [absContent] at [absPos]) of the track [trackId],
 * for the player page to jump to that passage.
 */
class ClickAbsEffect(val trackId: String, val absPos: Int, val absContent: String) : Effect()
