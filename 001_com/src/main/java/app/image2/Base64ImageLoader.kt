/*
 * Loads an image through PlatformImageLoader, encodes its bytes as base64 by hand, and returns a
 * data URI whose media type is the lowercased key that came with the bytes. Full three-byte groups
 * are encoded in the loop, and the one or two bytes left over are padded with "=" afterwards.
 */
package app.image2

import app.datasource.checkCanceled
import java.util.Locale

object Base64ImageLoader {
    suspend fun loadImageAsBase64(url: String, size: Int): String {
        val img = PlatformImageLoader.loadImage(url, size)
        checkCanceled()
        val bytes = img.source.bytes

        // bare-bones base64 encoder
        val base64chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
        val out = StringBuilder(4 * ((bytes.size + 2) ushr 2))
        val missing = bytes.size % 3
        var i = 0
        // The bound i < size - 2 holds only while three unread bytes remain. Each pass packs them
        // into 24 bits and emits four 6-bit indexes, e.g. 0x4D 0x61 0x6E gives 0x4D616E, split
        // into 19, 22, 5, 46, which is "TWFu".
        while (i < bytes.size - 2) {
            val word1 = bytes[i++].toInt() and 0xff
            val word2 = bytes[i++].toInt() and 0xff
            val word3 = bytes[i++].toInt() and 0xff
            val num = word3 or (word2 shl 8) or (word1 shl 16)
            out.append(base64chars[num ushr 18 and 0x3f])
            out.append(base64chars[num ushr 12 and 0x3f])
            out.append(base64chars[num ushr 6 and 0x3f])
            out.append(base64chars[num ushr 0 and 0x3f])
        }
        // One leftover byte yields two characters: its top 6 bits, then its low 2 bits shifted up
        // by 4. For example, 0x4D gives 19 and 16, which is "TQ==".
        if (missing == 1) {
            val num = bytes[i].toInt() and 0xff
            out.append(base64chars[num ushr 2])
            out.append(base64chars[num shl 4 and 0x3f])
            out.append("==")
        } else if (missing == 2) {
            val num = ((bytes[i].toInt() and 0xff) shl 8) or (bytes[i + 1].toInt() and 0xff)
            out.append(base64chars[num ushr 10])
            out.append(base64chars[num ushr 4 and 0x3f])
            out.append(base64chars[num shl 2 and 0x3f])
            out.append("=")
        }

        val mime = img.key.lowercase(Locale.ROOT)
        val base64 = out.toString()
        return "data:$mime;base64,$base64"
    }
}
