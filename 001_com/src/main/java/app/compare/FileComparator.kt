package app.compare

import java.io.File

object FileComparator {
    /** True when both files exist and hold the same bytes. */
    fun isSameContent(a: File, b: File): Boolean {
        if (!a.isFile || !b.isFile || a.length() != b.length()) return false
        a.inputStream().buffered().use { inA ->
            b.inputStream().buffered().use { inB ->
                while (true) {
                    val x = inA.read()
                    if (x != inB.read()) return false
                    if (x == -1) return true
                }
            }
        }
    }
}
