/*
 * Copies an asset once into a cache folder for its bundle, then reads it as a local file through
 * the base class's stream and decodes it with a codec renderer.
 */
package app.audio.source

import android.content.Context
import app.audio.codec.AudioRender
import app.audio.codec.CodecAudioRenderer
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import okio.buffer
import okio.sink
import okio.source

internal class AssetAudioDataSource(
        private val context: Context,
        private val assetPath: String,
        private val bundleId: Int
) : AbstractAudioDataSource() {

    override fun length(): Long {
        // Returns -1 until open2 has opened the stream.
        return fileStream?.length() ?: -1
    }

    @Throws(IOException::class)
    override fun open2() {
        run {
            val assetDir = File(context.cacheDir, "assetsAudio${File.separator}${bundleId}")
            assetDir.mkdirs()
            val assetFile = File(assetDir, assetPath)
            assetFile.parentFile?.mkdirs()
            // An existing file is reused as it is. Otherwise the copy is written to a .tmp file
            // and renamed into place only when complete. An interrupted copy therefore never
            // leaves a partial file that a later open would take as already extracted.
            if (!assetFile.exists()) {
                val tmpFile = File(assetFile.path + ".tmp")
                context.assets.open(assetPath).source().buffer().use { source ->
                    tmpFile.sink().buffer().use { sink ->
                        sink.writeAll(source)
                        sink.flush()
                    }
                }
                if (!tmpFile.renameTo(assetFile)) {
                    tmpFile.delete()
                    throw IOException("Could not move extracted asset into place: $assetPath")
                }
            }
            fileStream = RandomAccessFile(assetFile, "r")
        }
    }

    override fun createReader(): AudioRender {
        return CodecAudioRenderer(context, this)
    }
}
