package app.album

suspend fun
        AlbumService.getTracksInBody(aid: String): List<TrackVO> {
    // Thin wrapper; all behaviour lives in getTracksInAlbum.
    return getTracksInAlbum(aid)
}
