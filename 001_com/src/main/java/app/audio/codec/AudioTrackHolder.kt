package app.audio.codec

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import com.tencent.wehear.audio.domain.ResourceReleasedException

/**
 * Owns one playing streaming AudioTrack. After release, useTrack throws ResourceReleasedException,
 * so a writer still holding the holder stops instead of writing to a dead track.
 */
class AudioTrackHolder private constructor(val track: AudioTrack) {
    private var released = false

    @Synchronized
    fun <T> useTrack(block: (AudioTrack) -> T): T {
        if (released) throw ResourceReleasedException(2)
        return block(track)
    }

    companion object {
        fun create(format: AudioFormat, bufferSizeInBytes: Int): AudioTrackHolder {
            val track = AudioTrack.Builder()
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                .setAudioFormat(format)
                .setBufferSizeInBytes(bufferSizeInBytes)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
            track.play()
            return AudioTrackHolder(track)
        }

        /**
         * immediate drops what is still queued in the track; otherwise the queued output is played
         * out first.
         */
        fun release(holder: AudioTrackHolder?, immediate: Boolean) {
            holder ?: return
            synchronized(holder) {
                if (holder.released) return
                holder.released = true
                runCatching {
                    if (immediate) {
                        holder.track.pause()
                        holder.track.flush()
                    }
                    holder.track.stop()
                }
                holder.track.release()
            }
        }
    }
}
