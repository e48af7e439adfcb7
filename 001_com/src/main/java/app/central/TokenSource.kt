/*
 * Supplies a token through a suspending fetch, with a separate clear call.
 */
package app.central

interface TokenSource {
    fun clear()
    suspend fun fetchToken(): String
}
