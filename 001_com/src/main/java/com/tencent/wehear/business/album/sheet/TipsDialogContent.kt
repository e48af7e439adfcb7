/*
 * Forwards all four callbacks, in the same order, straight to showTipsDialog on the given
 * companion, adding no dismissal.
 */
package com.tencent.wehear.business.album.sheet

import androidx.compose.runtime.Composable

@Composable
fun TipsDialogContent(
    tipsDialogStyle: ComposeTipsDialog.Companion,
    primaryCallback: () -> Unit,
    secondaryCallback: () -> Unit,
    tertiaryCallback: () -> Unit,
    dismissCallback: () -> Unit,
) {
    tipsDialogStyle.showTipsDialog(primaryCallback, secondaryCallback, tertiaryCallback, dismissCallback)
}
