package app.util2

import app.hear.jsontype.AlbumJsonType
import app.scheme.SchemeUrls
import com.tencent.weread.ds.hear.track.album.AlbumTO
import link.ParamsBuilder

/** The link that opens an album in the player, playing the album as its own list. */
fun AlbumTO.toSchemeBuilder(): ParamsBuilder =
    SchemeUrls.create("trackPlayer", false)
        .put("albumId", albumId)
        .put("playListId", albumId)
        .put("playListType", AlbumJsonType.typeName)
