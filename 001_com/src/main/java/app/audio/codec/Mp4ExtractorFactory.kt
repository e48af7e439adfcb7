/*
 * Creates ExoPlayer's MP4 extractor with default flags for the "mp4" key.
 */
package app.audio.codec

import com.google.android.exoplayer2.extractor.Extractor

internal class Mp4ExtractorFactory : ExtractorFactory {
    override fun create(): Extractor {
        return com.google.android.exoplayer2.extractor.mp4.Mp4Extractor()
    }
}
