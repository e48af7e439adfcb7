package app.report

import app.core.Globals
import app.jsonmodel.AppJson
import app.log.LogUtils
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

    suspend fun uploadFile(content: String): String {
        return withContext(Globals.dispatchers().getIO()) {
            val service = CosUploadService(null)

            // get cos ticket
            val tikStamp =
                withContext(Globals.dispatchers().getIO()) { getCosTicket() }
            if (tikStamp.ticket.isNotBlank()) {
                // base64-decode the ticket
                val encoded = tikStamp.ticket
                val length = encoded.length
                val input = ByteArray(length)
                for (index in 0 until length) {
                    input[index] = encoded[index].code.toByte()
                }
                val decoded = ByteArray(length)
                val decodeTable = ya.a_2.b
                var inPos = 0
                var outPos = 0
                while (inPos < length) {
                    if (decodeTable[input[inPos].toInt() and 0xff] < 0) {
                        inPos++
                        continue
                    }
                    val c0 = if (inPos < length) decodeTable[input[inPos++].toInt() and 0xff] else 64
                    val c1 = if (inPos < length) decodeTable[input[inPos++].toInt() and 0xff] else 64
                    val c2 = if (inPos < length) decodeTable[input[inPos++].toInt() and 0xff] else 64
                    val c3 = if (inPos < length) decodeTable[input[inPos++].toInt() and 0xff] else 64
                    decoded[outPos++] = ((c0 shl 2) or (c1 shr 4)).toByte()
                    if (c2 < 64) {
                        decoded[outPos++] = ((c1 shl 4) or (c2 shr 2)).toByte()
                        if (c3 < 64) {
                            decoded[outPos++] = (c3 or (c2 shl 6)).toByte()
                        }
                    }
                }
                val cipherBytes = decoded.copyOf(outPos)

                // AES-CBC decryption; the key also serves as the IV
                val keyBytes = "YOUR_AES_KEY_16B".toByteArray(Charsets.UTF_8)
                val aes = xa.a_2(keyBytes)
                val words = xa.a_2.g.a(cipherBytes)
                val ivBytes = ByteArray(16)
                keyBytes.copyInto(ivBytes, 0, 0, minOf(keyBytes.size, 16))
                val ivWords = xa.a_2.g.a(ivBytes)
                var iv0 = ivWords[0]
                var iv1 = ivWords[1]
                var iv2 = ivWords[2]
                var iv3 = ivWords[3]
                val roundKeys = aes.f
                val t0 = xa.a_2.n
                val t1 = xa.a_2.o
                val t2 = xa.a_2.p
                val t3 = xa.a_2.q
                val invSBox = xa.a_2.i
                for (offset in 0 until words.size step 4) {
                    val cipher0 = words[offset]
                    val cipher1 = words[offset + 1]
                    val cipher2 = words[offset + 2]
                    val cipher3 = words[offset + 3]
                    var swap = words[offset + 1]
                    words[offset + 1] = words[offset + 3]
                    words[offset + 3] = swap
                    var s0 = words[offset] xor roundKeys[0]
                    var s1 = words[offset + 1] xor roundKeys[1]
                    var s2 = words[offset + 2] xor roundKeys[2]
                    var s3 = words[offset + 3] xor roundKeys[3]
                    val rounds = aes.c
                    var keyIndex = 4
                    var round = 1
                    while (round < rounds) {
                        round++
                        val n0 = t0[(s0 ushr 24) and 0xff] xor t1[(s1 ushr 16) and 0xff] xor
                                t2[(s2 ushr 8) and 0xff] xor t3[s3 and 0xff] xor roundKeys[keyIndex++]
                        val n1 = t0[(s1 ushr 24) and 0xff] xor t1[(s2 ushr 16) and 0xff] xor
                                t2[(s3 ushr 8) and 0xff] xor t3[s0 and 0xff] xor roundKeys[keyIndex++]
                        val n2 = t0[(s2 ushr 24) and 0xff] xor t1[(s3 ushr 16) and 0xff] xor
                                t2[(s0 ushr 8) and 0xff] xor t3[s1 and 0xff] xor roundKeys[keyIndex++]
                        val n3 = t0[(s3 ushr 24) and 0xff] xor t1[(s0 ushr 16) and 0xff] xor
                                t2[(s1 ushr 8) and 0xff] xor t3[s2 and 0xff] xor roundKeys[keyIndex++]
                        s0 = n0
                        s1 = n1
                        s2 = n2
                        s3 = n3
                    }
                    val r0 = ((invSBox[(s0 ushr 24) and 0xff] shl 24) or (invSBox[(s1 ushr 16) and 0xff] shl 16) or
                            (invSBox[(s2 ushr 8) and 0xff] shl 8) or invSBox[s3 and 0xff]) xor roundKeys[keyIndex++]
                    val r1 = ((invSBox[(s1 ushr 24) and 0xff] shl 24) or (invSBox[(s2 ushr 16) and 0xff] shl 16) or
                            (invSBox[(s3 ushr 8) and 0xff] shl 8) or invSBox[s0 and 0xff]) xor roundKeys[keyIndex++]
                    val r2 = ((invSBox[(s2 ushr 24) and 0xff] shl 24) or (invSBox[(s3 ushr 16) and 0xff] shl 16) or
                            (invSBox[(s0 ushr 8) and 0xff] shl 8) or invSBox[s1 and 0xff]) xor roundKeys[keyIndex++]
                    val r3 = ((invSBox[(s3 ushr 24) and 0xff] shl 24) or (invSBox[(s0 ushr 16) and 0xff] shl 16) or
                            (invSBox[(s1 ushr 8) and 0xff] shl 8) or invSBox[s2 and 0xff]) xor roundKeys[keyIndex]
                    words[offset] = r0
                    words[offset + 1] = r1
                    words[offset + 2] = r2
                    words[offset + 3] = r3
                    swap = words[offset + 1]
                    words[offset + 1] = words[offset + 3]
                    words[offset + 3] = swap
                    words[offset] = words[offset] xor iv0
                    words[offset + 1] = words[offset + 1] xor iv1
                    words[offset + 2] = words[offset + 2] xor iv2
                    words[offset + 3] = words[offset + 3] xor iv3
                    iv0 = cipher0
                    iv1 = cipher1
                    iv2 = cipher2
                    iv3 = cipher3
                }
                val plainSize = words.size * 4
                val plain = ByteArray(plainSize)
                var plainPos = 0
                for (word in words) {
                    plain[plainPos++] = ((word shr 24) and 0xff).toByte()
                    plain[plainPos++] = ((word shr 16) and 0xff).toByte()
                    plain[plainPos++] = ((word shr 8) and 0xff).toByte()
                    plain[plainPos++] = (word and 0xff).toByte()
                }
                // the last byte gives the padding length
                val unpaddedSize = plainSize - (plain[plainSize - 1].toInt() and 0xff)
                val unpadded = ByteArray(unpaddedSize)
                plain.copyInto(unpadded, 0, 0, unpaddedSize)
                val cosInfoStr = String(unpadded, 0, unpaddedSize, Charsets.UTF_8)

                val json = AppJson.json
                val cosInfo = json.decodeFromString(
                    json.serializersModule.serializer(typeOf<CosInfo>()),
                    cosInfoStr
                ) as CosInfo
                if (cosInfo.sessionToken.isBlank() ||
                    cosInfo.accessKeyId.isBlank() ||
                    cosInfo.secretKey.isBlank() ||
                    cosInfo.objectKey.isBlank() ||
                    cosInfo.region.isBlank() ||
                    cosInfo.bucket.isBlank()
                ) {
                    throw DataSourceException(10007, "cos info invalid, $cosInfo")
                }

                service.init(
                    cosInfo.region,
                    CosSessionCredentials(
                        cosInfo.accessKeyId,
                        cosInfo.secretKey,
                        cosInfo.sessionToken,
                        cosInfo.expiredTime,
                        cosInfo.tmpToken,
                    )
                )
                val bucketName = "${cosInfo.bucket}-${cosInfo.appId}"
                val url = service.uploadFile(
                    bucketName,
                    cosInfo.objectKey,
                    content
                )
                LogUtils.info("uploadFile: success ", url, Globals.logger(), "CosUploadService")
                cosInfo.objectKey
            } else {
                throw DataSourceException(10007, "tik ret is blank, $tikStamp")
            }
        }
    }
}
