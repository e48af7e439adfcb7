/*
 * Shows the teen-mode dialog with a callback that dismisses the given tips dialog.
 */
package com.tencent.wehear.business.album.sheet

import androidx.compose.runtime.Composable

@Composable
fun TipsDialogOkContent(
    tipsDialog: ComposeTipsDialog
) {
    ComposeTipsDialog.showTeenModeDialog { tipsDialog.dismiss() }
}
