/*
 * A negative confirmation sheet for cancelling an edit. init only overwrites the parent's tip text
 * and confirm label, which already exist once the parent constructor has run.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import com.tencent.wehear.core.central.SchemeParts
import app.pagepanel.SchemeStackViewModel

class CancelEditConfirmSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts
) : NegativeConfirmSheet(context, schemeFrameViewModel, schemeParts) {
    init {
        tips.text = "草稿尚未保存，是否退出"
        confirmBtn.text = "退 出"
    }
}
