package com.tencent.wehear.business.follow

import com.qmuiteam.qmui.arch.effect.Effect

/** Asks the friend list pages to load their lists again. */
class FriendRefreshEffect : Effect()
