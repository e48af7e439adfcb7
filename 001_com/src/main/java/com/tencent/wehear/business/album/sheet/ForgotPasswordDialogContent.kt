/*
 * Renders the forgot-password dialog content, passing a lambda that dismisses the given dialog
 * instance.
 */
package com.tencent.wehear.business.album.sheet

import androidx.compose.runtime.Composable

@Composable
fun ForgotPasswordDialogContent(
    forgotPasswordDialog: TeensModeForgotPasswordDialog
) {
    TeensModeForgotPasswordDialog.renderContent { forgotPasswordDialog.dismiss() }
}
