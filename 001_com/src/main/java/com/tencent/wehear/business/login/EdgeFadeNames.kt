package com.tencent.wehear.business.login

import app.widget2.EdgeFadeHelper

/** The fade band at the top edge (EdgeFadeHelper's end band). */
fun EdgeFadeHelper.setTopFadeSize(size: Int) {
    endFadeSize = size
}

/** The fade band at the bottom edge (EdgeFadeHelper's start band). */
fun EdgeFadeHelper.setBottomFadeSize(size: Int) {
    startFadeSize = size
}

/** A vertical scroll check: checker gets true for the start (top) edge. */
fun EdgeFadeHelper.setFadeChecker(checker: (Boolean) -> Boolean) {
    canScrollCheck = { start, _ -> checker(start) }
}
