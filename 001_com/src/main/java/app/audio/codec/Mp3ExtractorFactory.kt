/*
 * Creates ExoPlayer's MP3 extractor, passing flags value 2, for the "mp3" key.
 */
package app.audio.codec

import com.google.android.exoplayer2.extractor.Extractor

internal class Mp3ExtractorFactory : ExtractorFactory {
    override fun create(): Extractor {
        return com.google.android.exoplayer2.extractor.mp3.Mp3Extractor(2)
    }
}
