/*
 * When invoked, sets the TrackEditFragment's backConfirmed flag first, then pops its back stack.
 */
package com.tencent.wehear.business.album

import kotlin.jvm.functions.Function0

 class TrackEditExitAction(private val fragment: TrackEditFragment) : Function0<Unit> {
    override fun invoke(): Unit {
        fragment.backConfirmed = true
        fragment.popBackStack()
    }
}
