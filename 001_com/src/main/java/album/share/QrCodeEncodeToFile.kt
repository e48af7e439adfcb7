/*
 * Caches a QR code for a url and appId as a JPEG file named by the hex MD5 of url followed by
 * appId, and encodes only when that file is absent. Encoding runs on the IO dispatcher inside
 * joinPreviousOrRun, keyed by the file path, and the bitmap is recycled after it is written. Any
 * failure gives null.
 */
package album.share

import android.graphics.Bitmap
import app.jsbridge.HexUtils
import com.tencent.wehear.module.share.QrCodeService
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 二维码生成到文件缓存中
 */
suspend fun CoroutineScope.QrCodeEncodeToFile(
    service: QrCodeService,
    url: String,
    appId: Int
): File? {
    val qrCodeTag = (try {
        MessageDigest.getInstance("MD5").apply {
            update((url + appId).toByteArray())
        }.digest().let { String(HexUtils.encodeHex(it)) }
    } catch (e: NoSuchAlgorithmException) {
        // If MD5 is unavailable, the function returns null before it touches the cache directory.
        null
    }) ?: return null
    if (!service.qrCodeCacheDir.exists()) {
        service.qrCodeCacheDir.mkdirs()
    }
    val qrCodeFile = File(service.qrCodeCacheDir, qrCodeTag)
    if (!qrCodeFile.exists()) {
        val encoded = service.scope.joinPreviousOrRun(qrCodeFile.absolutePath) {
            val bitmap = withContext(Dispatchers.IO) {
                QrCodeEncodeCall(url, appId, service)
            } ?: return@joinPreviousOrRun null
            bitmap.useBitmap {
                runCatching {
                    qrCodeFile.outputStream().use { stream ->
                        val compressed = it.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        stream.flush()
                        compressed
                    }
                }.getOrElse {
                    false
                }.also { ok -> if (!ok) qrCodeFile.delete() }
            }
        }
        // Both null from a failed encode and false from a failed write give null here.
        if (encoded != true) return null
    }
    return qrCodeFile
}

/** Runs block on the bitmap, then recycles it. */
private inline fun <R> Bitmap.useBitmap(block: (Bitmap) -> R): R =
    try {
        block(this)
    } finally {
        recycle()
    }
