/*
 * Joins token, version, type and a local id into one key separated by '#', e.g. "t", 3, "x", 7
 * gives "t#3#x#7".
 */
package app.sync.update

class SyncKey2(
    val token: String,
    val version: Long,
    val type: String,
) {
    fun buildKey(localId: Long): String {
        return "$token#$version#$type#$localId"
    }
}
