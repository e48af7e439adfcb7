/*
 * Panel arguments carried by UiState; every field has a default, so callers set only what differs.
 */
package app.pagepanel

import app.hear.jsontype.AlbumJsonType

data class PagePanelArg(
    val playListId: String = "",
    val playListType: String = AlbumJsonType.typeName,
    val trackId: String? = null,
    val vid: Long = 0L,
    val cancelInvalid: Boolean = false,
    val closeIfDownload: Boolean = false,
)
