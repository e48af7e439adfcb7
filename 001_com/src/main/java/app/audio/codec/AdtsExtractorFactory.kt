/*
 * Creates ExoPlayer's ADTS extractor, passing flags value 1, for the registry's "adts" key.
 */
package app.audio.codec

import com.google.android.exoplayer2.extractor.Extractor

internal class AdtsExtractorFactory : ExtractorFactory {
    override fun create(): Extractor {
        return com.google.android.exoplayer2.extractor.ts.AdtsExtractor(1)
    }
}
