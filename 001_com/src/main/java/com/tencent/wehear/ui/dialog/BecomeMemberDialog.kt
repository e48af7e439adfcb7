/*
 * A Compose bottom sheet whose show(moduleContext) logs a popup enter action under that module
 * context before showing the sheet.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context

import androidx.compose.runtime.Composable

import app.pagepanel.SchemeStackViewModel

import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.report.LogCollect

class BecomeMemberDialog(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    content: @Composable ComposeBottomSheet.() -> Unit
) : ComposeBottomSheet(context, schemeFrameViewModel, schemeParts, content) {

    fun show(moduleContext: String) {
        LogCollect.logEnterAction("popup", moduleContext)
        super.show()
    }
}
