/*
 * A source of a channel id, fetched through a suspending call.
 */
package app.central

interface ChannelIdSource {
    suspend fun getChannelId(): String
}
