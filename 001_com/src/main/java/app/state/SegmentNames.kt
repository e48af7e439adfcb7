package app.state

/**
 * File names of media playlist segments: prefix, sequence number, then the extension with its dot.
 */
object SegmentNames {
    fun format(prefix: String, sequence: Int, ext: String): String = "$prefix$sequence$ext"
}
