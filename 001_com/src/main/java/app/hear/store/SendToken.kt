/*
 * Row type for a send token: a numeric id plus a uuid, with a multi-line toString.
 */
package app.hear.store

data class SendToken(
    val id: Long,
    val uuid: String,
) {
    override fun toString(): String =
        "\n  |SendToken [\n  |  id: $id\n  |  uuid: $uuid\n  |]\n  ".trimMargin()
}
