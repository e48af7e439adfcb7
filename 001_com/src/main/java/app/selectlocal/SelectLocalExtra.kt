/*
 * Value holder for one nullable string. Equality and hash depend only on that string, with null
 * hashing to 0, and toString prints a bracketed block with margins removed by trimMargin.
 */
package app.selectlocal

class SelectLocalExtra (
    val localExtra: String?
) {
    override fun toString(): String {
        return ("\n" +
                "  |SelectLocalExtra [\n" +
                "  |  local_extra: $localExtra\n" +
                "  |]\n" +
                "  ").trimMargin()
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectLocalExtra) return false

        if (this.localExtra != other.localExtra) return false

        return true
    }
    override fun hashCode(): Int {
        var result: Int = localExtra?.hashCode() ?: 0
        return result
    }

}
