/*
 * Delete confirmation built on NegativeConfirmSheet, with its own prompt and labels.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class DeleteTrackSketchConfirmSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel
) : NegativeConfirmSheet(context, schemeFrameViewModel) {

    init {
        // Starts from SheetAction.None, which the other confirm sheets here leave unset.
        action = SheetAction.None
        tips.text = "删除后不可恢复"
        cancelBtn.setText("存为草稿")
        confirmBtn.setText("删除节目")
    }
}
