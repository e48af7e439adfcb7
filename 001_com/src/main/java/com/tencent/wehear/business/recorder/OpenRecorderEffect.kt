package com.tencent.wehear.business.recorder

import com.qmuiteam.qmui.arch.effect.Effect

/** Asks the recorder entrance to open the recorder page of the view model's room. */
class OpenRecorderEffect : Effect()
