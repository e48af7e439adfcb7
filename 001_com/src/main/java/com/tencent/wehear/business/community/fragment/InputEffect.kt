package com.tencent.wehear.business.community.fragment

import com.qmuiteam.qmui.arch.effect.Effect

/** An input event the comment list does not edit itself, passed on to the page that hosts it. */
class InputEffect(val inputEvent: InputEvent) : Effect()
