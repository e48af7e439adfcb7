/*
 * Holds one nullable string and prints it as a bracketed, multi-line block.
 */
package ui

internal data class SelectLocalExtra(val local_extra: String?) {
    override fun toString() = """
        |SelectLocalExtra [
        |  local_extra: $local_extra
        |]
        """.trimMargin()
}
