/*
 * Uploads a text payload to object storage using short-lived credentials that come from the
 * server. uploadFile runs on the IO dispatcher. It fetches a ticket, Base64-decodes and
 * AES-decrypts the ticket's stamp into JSON, and decodes that JSON as CosInfo. After checking
 * CosInfo, it sets up a fresh CosUploadService with the region and session credentials and uploads
 * the content. A blank stamp or any blank required field ends in DataSourceException with code
 * 10007.
 */
package app.report

import android.util.Base64
import app.getLogger2
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import app.jsonmodel.AppJson
import app.upload.CosUploadService
import com.tencent.weread.ds.cos.CosSessionCredentials
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.report.CosInfo
import kotlinx.coroutines.withContext
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

object CosUploader {
    init {
        atomic<Any?>(null)
    }

    val listeners: AtomicRef<AuditListener?> = atomic(null)

    /**
     * Returns the object path from the decrypted CosInfo, not the URL the service reports, which
     * is only logged. Each call builds its own service, so no credentials carry over between
     * uploads.
     */
    suspend fun uploadFile(content: String): String {
        return withContext(Dispatchers.IO) {
            val service = CosUploadService(null)

            // get cos ticket
            val tikStamp =
                withContext(Dispatchers.IO) { getCosTicket() }
            // A blank stamp skips all decoding and goes straight to the exception in the else
            // branch.
            if (tikStamp.stamp.isNotBlank()) {
                // base64-decode the ticket
                val cipherBytes = Base64.decode(tikStamp.stamp, Base64.DEFAULT)

                // AES-CBC decryption; the key also serves as the IV
                val keyBytes = "YOUR_AES_KEY_16B".toByteArray(Charsets.UTF_8)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                // copyOf(16) gives the IV exactly the 16 bytes AES-CBC needs, truncating or
                // zero-padding the key bytes. A wrong key or corrupt ciphertext usually makes
                // doFinal throw a padding error.
                cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(keyBytes.copyOf(16)))
                val cosInfoStr = String(cipher.doFinal(cipherBytes), Charsets.UTF_8)

                val json = AppJson.json
                val cosInfo = json.decodeFromString(
                    json.serializersModule.serializer(typeOf<CosInfo>()),
                    cosInfoStr
                ) as CosInfo
                // All six of these fields must be non-blank. startTime, expiredTime and appUin are
                // passed on without any check.
                if (cosInfo.secretToken.isBlank() ||
                    cosInfo.secretId.isBlank() ||
                    cosInfo.secretKey.isBlank() ||
                    cosInfo.path.isBlank() ||
                    cosInfo.region.isBlank() ||
                    cosInfo.bucket.isBlank()
                ) {
                    throw DataSourceException(10007, "cos info invalid, $cosInfo")
                }

                service.init(
                    cosInfo.region,
                    CosSessionCredentials(
                        cosInfo.secretId,
                        cosInfo.secretKey,
                        cosInfo.secretToken,
                        cosInfo.startTime,
                        cosInfo.expiredTime,
                    )
                )
                // Joins bucket and appUin with a hyphen, so bucket "logs" with appUin 42 gives
                // "logs-42".
                val bucketName = "${cosInfo.bucket}-${cosInfo.appUin}"
                val url = service.uploadFile(
                    bucketName,
                    cosInfo.path,
                    content
                )
                getLogger2().info("CosUploadService", "uploadFile: success $url")
                cosInfo.path
            } else {
                throw DataSourceException(10007, "tik ret is blank, $tikStamp")
            }
        }
    }
}
