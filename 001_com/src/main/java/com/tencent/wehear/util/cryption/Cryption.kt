/*
 * Computes an MD5 checksum of a file's contents by streaming the file through a MessageDigest in
 * 8192-byte chunks and returning the hex-encoded digest.
 */
package com.tencent.wehear.util.cryption

import android.util.Log
import app.activity.LogTagOwner
import app.jsbridge.HexUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Cryption: LogTagOwner {
    fun computeFileMd5(file: File): String? {
        try {
            val digest = MessageDigest.getInstance( "MD5")
            val inputStream: InputStream
            try {
                // A file that cannot be opened is logged and reported as null rather than thrown.
                inputStream = FileInputStream( file)
            } catch (e: FileNotFoundException) {
                Log.e(TAG, "Exception while getting FileInputStream", e)
                return null
            }

            return try {
                // use closes the stream whether the loop finishes or a read throws.
                inputStream.use { input ->
                    val buffer = ByteArray( 8192)
                    var read = input.read(buffer)

                    // read returns -1 at end of stream, which ends the loop; only the bytes
                    // actually read in each pass are fed to the digest.
                    while (read > 0) {
                        digest.update(buffer, 0, read)
                        read = input.read(buffer)
                    }

                    String(HexUtils.encodeHex(digest.digest()))
                }
            } catch (e: IOException) {
                // Unlike a file that cannot be opened, a failure while reading is not turned into
                // null: it reaches the caller as an unchecked exception.
                throw RuntimeException( "Unable to process file for MD5", e )
            }
        } catch (ex: NoSuchAlgorithmException) {
            Log.e(TAG, "Exception while getting digest", ex)
            return null
        }
    }

}
