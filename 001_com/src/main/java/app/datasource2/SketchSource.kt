package app.datasource2

import java.io.File
import java.io.SequenceInputStream
import java.util.Collections

/** The audio of a sketch, kept as numbered part files that are uploaded one by one. */
interface SketchSource {
    /** Number of parts. */
    fun size(): Int

    /** Path of part [index]. */
    fun getPath(index: Int): String

    /** Path of the raw recording the parts were made from. */
    fun path(): String

    /** Hashes of all the parts, in order, as one stream. */
    fun fingerPrint(): FileFingerPrint =
        SequenceInputStream(Collections.enumeration((0 until size()).map { File(getPath(it)).inputStream() })).fingerprint()
}

/** The parts stored in a sketch directory: "0.part", "1.part", ... next to "origin.dat". */
class DirectorySketchSource(val directory: Directory) : SketchSource {
    override fun size(): Int = generateSequence(0) { it + 1 }.takeWhile { partFile(directory, it).exists() }.count()

    override fun getPath(index: Int): String = partFile(directory, index).absolutePath

    override fun path(): String = File(directory.path, "origin.dat").absolutePath

    companion object {
        fun partFile(directory: Directory, index: Int): File = File(directory.path, "$index.part")
    }
}
