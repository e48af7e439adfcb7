/*
 * A negative confirmation sheet for deleting downloaded content that shows the total size.
 * Formatter.formatFileSize turns the byte count into a readable unit; for example, 1536000 bytes
 * appears as about 1.5 MB.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.text.format.Formatter
import com.tencent.wehear.core.central.SchemeParts
import app.pagepanel.SchemeStackViewModel

class ClearOfflineConfirmSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    size: Long
) :
    NegativeConfirmSheet(context, schemeFrameViewModel, schemeParts) {
    init {
        tips.text = "删除下载的内容，共 ${Formatter.formatFileSize(context, size)}"
        confirmBtn.text = "删 除"
    }
}
