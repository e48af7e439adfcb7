/*
 * Fetches a token from the Koin-registered TokenSource, uploads with it through CosUploader and
 * records the result; any Throwable is logged, not thrown.
 */
package com.tencent.wehear.arch.webview

import app.central.AppLoggers
import app.central.TokenSource
import app.report.CosUploader
import com.tencent.wehear.core.report.LogCollect
import org.koin.core.context.GlobalContext

class UploadSoftInputLogAction {
    suspend fun invoke() {
        try {
            val tokenSource = GlobalContext.get().get<TokenSource>()
            // A null token returns early, with no upload or record.
            val token = tokenSource.fetchToken() ?: return
            val uploaded = CosUploader.uploadFile(token)
            LogCollect.logAppUpload(3, uploaded)
        } catch (e: Throwable) {
            val logger = AppLoggers.defaultLogger
            logger.e("upload", "upload log failed", e)
        }
    }
}
