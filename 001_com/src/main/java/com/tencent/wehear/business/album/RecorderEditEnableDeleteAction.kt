/*
 * No-argument callback that turns the delete button of the given RecorderEditLayout back on when
 * invoked.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.business.recorder.view.RecorderEditLayout
import kotlin.jvm.functions.Function0

 class RecorderEditEnableDeleteAction(private val layout: RecorderEditLayout) : Function0<Unit> {
    override fun invoke(): Unit {
        layout.deleteBtn.isEnabled = true
    }
}
