/*
 * Builds one factory per container key lazily; the renderer tries the key matching the source's
 * MIME type first, then the rest.
 */
package app.audio.codec

import android.util.ArrayMap

object ExtractorRegistry {
    val factories: ArrayMap<String, ExtractorFactory> by lazy {
        ArrayMap<String, ExtractorFactory>().also { map ->
            map["mp4"] = Mp4ExtractorFactory()
            map["ogg"] = OggExtractorFactory()
            map["mp3"] = Mp3ExtractorFactory()
            map["wav"] = WavExtractorFactory()
            map["adts"] = AdtsExtractorFactory()
        }
    }
}
