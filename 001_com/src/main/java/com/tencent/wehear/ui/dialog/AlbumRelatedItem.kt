package com.tencent.wehear.ui.dialog

import app.jsonmodel.AppJson
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer

/** One album the album page's sheet offers: the album, its reader, and whether it is the album on screen. */
class AlbumRelatedItem(val album: AlbumEntity, val user: UserTO, val isCurrent: Boolean) {

    /** The reader as the related-albums answer carries it (AlbumRelated.users). */
    constructor(album: AlbumEntity, user: JsonObject, isCurrent: Boolean) :
        this(album, AppJson.json.decodeFromJsonElement(AppJson.json.serializersModule.serializer<UserTO>(), user), isCurrent)
}
