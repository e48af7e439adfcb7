/*
 * Stream and file helpers that fingerprint or digest a stream in 8 KiB chunks, open a content Uri
 * as a stream, and delete files, logging failures instead of throwing them. digest and openInput
 * are suspend functions that call checkCanceled before starting; digest calls it again after each
 * chunk, so a cancelled coroutine stops between reads. Both reading helpers close the stream
 * through use, even when an error is thrown.
 */
package app.datasource2

import android.content.ContentResolver
import android.net.Uri
import app.datasource.checkCanceled
import app.getLogger
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.security.MessageDigest

fun InputStream.fingerprint(): FileFingerPrint {
    val digestMD5 = MessageDigest.getInstance("MD5")
    val digestSHA1 = MessageDigest.getInstance("SHA-1")
    // A single read pass feeds both digests, so the stream is read only once.
    return use { stream ->
        val bytes = ByteArray(1024 * 8)
        while (true) {
            val cnt = stream.read(bytes)
            if (cnt < 0) break
            digestMD5.update(bytes, 0, cnt)
            digestSHA1.update(bytes, 0, cnt)
        }
        FileFingerPrint(digestMD5.digest().hex(), digestSHA1.digest().hex())
    }
}

suspend inline fun <T> InputStream.digest(digester: Digester<T>): T = use { stream ->
    checkCanceled()
    val bytes = ByteArray(1024 * 8)
    while (true) {
        val cnt = stream.read(bytes)
        if (cnt < 0) break
        digester.update(bytes, cnt)
        checkCanceled()
    }
    digester.finish()
}

suspend inline fun Uri.openInput(resolver: ContentResolver): InputStream {
    checkCanceled()
    // openInputStream can return null, which becomes a FileNotFoundException.
    return resolver.openInputStream(this) ?: throw FileNotFoundException("failed to open input stream $this")
}

// delete safely
fun File.safeDelete(): Boolean = try {
    delete()
} catch (e: Throwable) {
    getLogger().error("FileEx", "safeDel: failed", e)
    false
}

/** Deletes the file when the process exits; a failure to register is logged, not thrown. */
fun File.safeDelOnExit() = try {
    deleteOnExit()
} catch (e: Throwable) {
    getLogger().error("FileEx", "safeDelOnExit: failed", e)
}
