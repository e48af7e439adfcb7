/*
 * Makes QR code image files for URLs and keeps them in a qrcode_cache folder under the app's cache
 * directory.
 */
package com.tencent.wehear.module.share

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import album.share.QrCodeEncodeToFile
import of.AppScope
import of.ConcurrencyShare
import java.io.File
import org.koin.core.component.KoinComponent
import app.activity.LogTagOwner

class QrCodeService(context: Context) : LogTagOwner, KoinComponent {

    val scope = ConcurrencyShare()

    internal val qrCodeCacheDir = File(context.cacheDir, "qrcode_cache")

    /**
     * Each construction wipes and recreates qrcode_cache on an IO coroutine in AppScope, removing
     * files left from earlier runs. The constructor returns before that work finishes.
     */
    init {
        AppScope.launch(Dispatchers.IO) {
            if (qrCodeCacheDir.exists()) {
                qrCodeCacheDir.deleteRecursively()
            }
            qrCodeCacheDir.mkdirs()
        }

    }

    /** Encodes url into a QR code file in qrcode_cache (reused when already there); null on failure. */
    suspend fun createQrCode(url: String, size: Int): File? = coroutineScope {
        QrCodeEncodeToFile(this@QrCodeService, url, size)
    }
}
