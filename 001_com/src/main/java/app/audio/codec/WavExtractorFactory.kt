/*
 * Creates ExoPlayer's WAV extractor with its default constructor for the "wav" key.
 */
package app.audio.codec

import com.google.android.exoplayer2.extractor.Extractor

internal class WavExtractorFactory : ExtractorFactory {
    override fun create(): Extractor {
        return com.google.android.exoplayer2.extractor.wav.WavExtractor()
    }
}
