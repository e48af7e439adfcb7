/*
 * Shows the tips dialog, wiring its first two actions to close this dialog instance.
 */
package com.tencent.wehear.business.album.sheet

import androidx.compose.runtime.Composable

@Composable
fun TipsDialogBodyContent(
    primaryCallback: () -> Unit,
    tipsDialog: ComposeTipsDialog,
    secondaryCallback: () -> Unit,
    tertiaryCallback: () -> Unit
) {
    // The first action runs primaryCallback before dismissing; the second only dismisses. The last
    // two callbacks pass through unchanged.
    ComposeTipsDialog.showTipsDialog(
        { primaryCallback(); tipsDialog.dismiss() },
        { tipsDialog.dismiss() },
        secondaryCallback,
        tertiaryCallback
    )
}
