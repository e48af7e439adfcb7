/*
 * Paid track ids for an album; a null lookup gives an empty list.
 */
package app.album

suspend fun AlbumService.getPaidTracksIdBody(aid: String): List<String> {
    return AlbumDomainService.getPaidTracks(aid).orEmpty().toList()
}
