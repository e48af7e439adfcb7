package com.tencent.wehear.framework.player

/**
 * Media id of a play request made before the page knows its track: the request's "albumId" extra
 * says which album the player should pick the track from.
 */
const val MAGIC_MEDIA_ID = "__album_magic_media_id__"
