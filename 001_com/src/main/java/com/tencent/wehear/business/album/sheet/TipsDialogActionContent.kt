/*
 * Forwards the callback unchanged to the teen-mode dialog on the passed companion.
 */
package com.tencent.wehear.business.album.sheet

import androidx.compose.runtime.Composable

@Composable
fun TipsDialogActionContent(
    tipsDialogStyle: ComposeTipsDialog.Companion,
    callback: () -> Unit
) {
    tipsDialogStyle.showTeenModeDialog(callback)
}
