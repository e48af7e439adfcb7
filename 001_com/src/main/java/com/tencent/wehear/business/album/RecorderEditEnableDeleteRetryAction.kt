/*
 * Callback with no arguments that sets the delete button of its RecorderEditLayout enabled again
 * each time it runs.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.business.recorder.view.RecorderEditLayout
import kotlin.jvm.functions.Function0

 class RecorderEditEnableDeleteRetryAction(private val layout: RecorderEditLayout) : Function0<Unit> {
    override fun invoke(): Unit {
        layout.deleteBtn.isEnabled = true
    }
}
