/*
 * The fallback channel-id source, which always returns an empty string.
 */
package app.central

class NoChannelIdProvider : ChannelIdSource {
    override suspend fun getChannelId(): String = ""
}
