/*
 * Creates ExoPlayer's Ogg extractor with its default constructor for the "ogg" key.
 */
package app.audio.codec

import com.google.android.exoplayer2.extractor.Extractor

internal class OggExtractorFactory : ExtractorFactory {
    override fun create(): Extractor {
        return com.google.android.exoplayer2.extractor.ogg.OggExtractor()
    }
}
