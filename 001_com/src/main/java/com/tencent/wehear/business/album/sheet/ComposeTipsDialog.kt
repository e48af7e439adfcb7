/*
 * Shows agreement tips and a teen-mode notice as Compose content inside a cancelable dialog. show
 * builds the dialog, resolves the scheme router from Koin's global context, wires the agree,
 * decline and two link callbacks into showTipsDialog, and displays it. showTipsDialog and
 * showTeenModeDialog only describe UI, passing labels and callbacks to ConfirmDialog.
 */
package com.tencent.wehear.business.album.sheet

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.central.SchemeMatcher
import app.scheme.SchemeUrls
import org.koin.core.context.GlobalContext
import com.tencent.wehear.app.ui.minornotice.noticeContent
import com.tencent.wehear.arch.ComposeDialog
import ui.slider.ConfirmDialog

class ComposeTipsDialog(context: Context) : ComposeDialog(context) {

    init {
        // Lets a back press or an outside touch cancel the dialog, which is what triggers the
        // cancel listener set in show.
        setCancelable(true)
    }

    companion object {

        /**
         * Shows the agreement tips. Agreeing or declining closes the dialog first; a back press or an
         * outside touch calls onDismiss. The two links open the agreement pages.
         */
        fun show(context: Context, onConfirm: () -> Unit, onCancel: () -> Unit, onDismiss: () -> Unit): ComposeTipsDialog {
            val dialog = ComposeTipsDialog(context)
            // Requires Koin to be started with a SchemeMatcher registered, otherwise this lookup
            // throws.
            val router = GlobalContext.get().get<SchemeMatcher>()
            dialog.setContentView(ComposeView(context).apply {
                setContent {
                    showTipsDialog(
                        { dialog.dismiss(); onConfirm() },
                        { dialog.dismiss(); onCancel() },
                        { router.matches(SchemeUrls.agreement("browse", true, "url", "https://legal.example/page/app/user_agreement")) },
                        { router.matches(SchemeUrls.agreement("browse", true, "url", "https://legal.example/page/app/privacy_policy")) }
                    )
                }
            })
            // Fires only on cancel; the explicit dismiss() in the agree and decline callbacks does
            // not run it, so onDismiss never follows onConfirm or onCancel.
            dialog.setOnCancelListener { onDismiss() }
            dialog.show()
            return dialog
        }

        @Composable
        fun showTipsDialog(
            onConfirm: () -> Unit,
            onCancel: () -> Unit,
            onUserAgreementClick: () -> Unit,
            onPrivacyPolicyClick: () -> Unit,
        ) {
            ConfirmDialog(
                title = "温馨提示",
                sure = "同意",
                cancel = "取消",
                onConfirm = onConfirm,
                onCancel = onCancel,
                content = {
                    AgreementConsentContent(
                        onUserAgreementClick,
                        onPrivacyPolicyClick
                    )
                }
            )
        }

        @Composable
        fun showTeenModeDialog(
            onConfirm: () -> Unit
        ) {
            // The cancel slot, labelled to turn on teen mode, calls TeensModeSettingInitializer()
            // rather than a passed-in callback; the body is noticeContent.
            ConfirmDialog(
                title = "青少年模式",
                sure = "我知道了",
                cancel = "开启青少年模式",
                showTitle = true,
                onConfirm = onConfirm,
                onCancel = { TeensModeSettingInitializer() },
                content = noticeContent
            )
        }
    }

}
