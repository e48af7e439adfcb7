/*
 * Saves or publishes the current draft while a loading dialog is shown. It runs
 * uploadDraftTagsCoroutine on the IO dispatcher and returns its result as text. Any failure is
 * logged and shown as a toast, and yields an empty string. The dialog is dismissed in both cases.
 */
package app.recorder

import app.central.AppLoggers
import app.error.ErrorCodeProvider
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.business.recorder.RecorderDraftFragment
import com.tencent.wehear.core.helper.WeHearHttpException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RecorderDraftFragment.uploadDraftCoroutine(submit: Boolean): String {
    // With no upload result, or no owner on it, this returns "" at once and shows no dialog.
    return viewModel.uploadResult.value?.getOrNull()?.owner?.let { sketch ->
        val progressDialog = QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(if (submit) {
                "发布中"
            } else {
                "保存草稿中"
            })
            .create()
        progressDialog.show()
        kotlin.runCatching {
            withContext(Dispatchers.IO) {
                "${uploadDraftTagsCoroutine(sketch, this@uploadDraftCoroutine, submit)}"
            }.also {
                // Reached only when the upload succeeded. The tag section is marked unsaved and
                // the draft button is disabled.
                tagSection = tagSection?.copy(saved = false)
                binding.draftBtn.isEnabled = false
            }
        }.onFailure {
            AppLoggers.defaultLogger.e(TAG, "updateDraft failed: (submit = $submit), ${it.message}", it)
            // For code -2018 the server's own errorMsg is shown. Errors carrying errorCode 20009
            // get a fixed message. Anything else gets a generic submit or save failure text.
            if ((it as? WeHearHttpException)?.error?.code == -2018) {
                ToastUtil.show((it as? WeHearHttpException)?.errorMsg)
            } else if (it is ErrorCodeProvider && it.errorCode == 20009) {
                ToastUtil.show("该专辑已存在此音频")
            } else {
                ToastUtil.show(if (submit) { "发布失败" } else { "保存草稿失败" })
            }
        }.getOrDefault("").also {
            progressDialog.dismiss()
        }
    } ?: return ""
}
