package app.jsbridge

/** Hex text of digests: each byte as two lower-case hex digits, e.g. 0x0f, 0xa0 gives "0fa0". */
object HexUtils {
    private val DIGITS = "0123456789abcdef".toCharArray()

    fun encodeHex(data: ByteArray): CharArray {
        val out = CharArray(data.size * 2)
        data.forEachIndexed { i, b ->
            out[2 * i] = DIGITS[(b.toInt() shr 4) and 0x0f]
            out[2 * i + 1] = DIGITS[b.toInt() and 0x0f]
        }
        return out
    }
}
