/*
 * Wraps a started MediaCodec decoder: construction creates one for the format's MIME type,
 * configures it without a surface or crypto and starts it, releasing it and rethrowing on failure.
 * create releases the previously created holder's codec before building a new one. withCodec runs
 * blocks under the same lock as create and release, so neither can run mid-block; after release it
 * throws ResourceReleasedException.
 */
package app.audio.codec

import android.media.MediaCodec
import android.media.MediaFormat
import com.tencent.wehear.audio.domain.ResourceReleasedException

class DecoderHolder private constructor(mediaFormat: MediaFormat) {
    var mediaCodec: MediaCodec? = null

    init {
        val cfg = mediaFormat
        val mime = cfg.getString(MediaFormat.KEY_MIME)!!
        val c = MediaCodec.createDecoderByType(mime)
        try {
            c.configure(cfg, null, null, 0)
            mediaCodec = c
            c.start()
        } catch (e: Exception) {
            mediaCodec = null
            c.release()
            throw e
        }
    }

    companion object {
        private var activeHolder: DecoderHolder? = null

        @Synchronized
        internal fun create(format: MediaFormat): DecoderHolder {
            activeHolder?.let {
                it.mediaCodec?.release()
                it.mediaCodec = null
            }
            return DecoderHolder(format).also { activeHolder = it }
        }

        @Synchronized
        internal fun release(holder: DecoderHolder?) {
            holder?.let {
                it.mediaCodec?.release()
                it.mediaCodec = null
            }
            if (activeHolder == holder) {
                activeHolder = null
            }
        }
    }

    fun <T> withCodec(block: (MediaCodec) -> T): T = synchronized(Companion) {
        val c = mediaCodec ?: throw ResourceReleasedException(1)
        block.invoke(c)
    }
}
