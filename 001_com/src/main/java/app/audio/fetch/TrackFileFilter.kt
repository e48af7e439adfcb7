package app.audio.fetch

import java.io.File
import java.io.FileFilter

/**
 * Picks cached files by the track they belong to. Audio cache files are named
 * "<albumId>-<chapter>-<trackId>-…" (see AudioTrackRequest.cacheKey); speech-to-text files are
 * named "<trackId>-<time>.txt".
 */
class TrackFileFilter private constructor(private val match: (String) -> Boolean) : FileFilter {
    /** The audio cache files of one track of one album. */
    constructor(albumId: String, trackId: String) :
        this({ name -> segment(name, 0) == albumId && segment(name, 2) == trackId })

    /** The files of one track: kind 0 for audio cache files, 1 for speech-to-text files. */
    constructor(trackId: String, kind: Int) : this({ name -> trackIdOf(name, kind) == trackId })

    /** The files of any of these tracks, kind as above. */
    constructor(trackIds: List<String>, kind: Int) : this({ name -> trackIdOf(name, kind) in trackIds })

    /** The audio cache files of every track except these. */
    constructor(exceptTrackIds: List<String>) :
        this({ name -> trackIdOf(name, 0).let { it != null && it !in exceptTrackIds } })

    override fun accept(file: File): Boolean = file.isFile && match(file.name)

    companion object {
        private fun segment(name: String, index: Int): String? = name.split('-').getOrNull(index)

        private fun trackIdOf(name: String, kind: Int): String? = segment(name, if (kind == 1) 0 else 2)
    }
}

/** The audio cache files of one album. */
class AlbumFileFilter(private val albumId: String) : FileFilter {
    override fun accept(file: File): Boolean = file.isFile && file.name.startsWith("$albumId-")
}
