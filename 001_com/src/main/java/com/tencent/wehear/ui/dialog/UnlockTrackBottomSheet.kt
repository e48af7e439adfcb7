/*
 * A ComposeBottomSheet that passes its composable content straight to the base class and adds a
 * logging show overload; it is open for subclasses.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import androidx.compose.runtime.Composable
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.report.LogCollect

open class UnlockTrackBottomSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    content: (@Composable ComposeBottomSheet.() -> Unit),
) : ComposeBottomSheet(context, schemeFrameViewModel, schemeParts, content) {

    fun show(moduleContext: String) {
        // The popup entry is logged with the caller's module context before the base show, so each
        // show through this overload is recorded.
        LogCollect.logEnterAction("popup", moduleContext)
        super.show()
    }
}
