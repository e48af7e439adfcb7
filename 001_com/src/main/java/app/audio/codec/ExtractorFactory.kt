/*
 * Supplies extractor instances; the registry keeps one factory per container key.
 */
package app.audio.codec

import com.google.android.exoplayer2.extractor.Extractor

interface ExtractorFactory {
    fun create(): Extractor
}
