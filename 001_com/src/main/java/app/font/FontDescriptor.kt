/*
 * Pairs a font file name with the exact byte size RemoteTypeface expects.
 */
package app.font

open class FontDescriptor(
    val fontName: String,
    val fileSize: Long
)
