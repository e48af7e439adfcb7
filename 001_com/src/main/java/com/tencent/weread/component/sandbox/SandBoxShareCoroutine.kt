/*
 * Shares one sandbox file through SandBox.shareSingleFile, using the layout's context and the
 * fragment's authority. Any thrown failure is caught, its stack trace is printed and a short toast
 * is shown instead of the error propagating.
 */
package com.tencent.weread.component.sandbox

import android.widget.Toast
import app.sandbox.FileItem
import app.sandbox.SandBox

class SandBoxShareCoroutine(
    private val layout: SandBoxExploreLayout,
    private val fragment: SandBoxExploreFragment,
    private val shareInfo: FileItem
) {
    suspend fun share() {
        kotlin.runCatching {
            SandBox.shareSingleFile(
                context = layout.context,
                authority = fragment.authority,
                file = shareInfo.file,
                autoClear = true
            )
        }.onFailure {
            it.printStackTrace()
            Toast.makeText(layout.context, "occur a error, retry please!", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
