package app.track

/**
 * Sends the tags added and removed in [state] for [trackId] to the server; a refused update throws.
 */
class UpdateTagsCoroutine(
    private val trackId: String,
    private val state: TrackTagState,
) : suspend () -> Unit {
    override suspend fun invoke() = TrackTagService.updateTagsToRemote(trackId, state)
}
