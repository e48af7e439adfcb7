package app.album

/**
 * Removes duplicate ids by turning the list into a set and hands subscription or unsubscription to
 * AlbumService.innerSubscribe.
 */
class SubscribeJob(
    private val ids: List<String>,
    private val isSubscribe: Boolean
) {
    suspend fun run() = AlbumService.innerSubscribe(ids.toSet(), isSubscribe)
}
