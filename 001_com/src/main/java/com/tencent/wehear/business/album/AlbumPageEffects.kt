package com.tencent.wehear.business.album

import com.qmuiteam.qmui.arch.effect.Effect

/**
 * The pages of the album host, in tab order, under the hash scheme names the pages report:
 * the profile, the transcript ("stt") and the club.
 */
enum class AlbumPage(val hashName: String, val index: Int) {
    Profile("profile", 0),
    Stt("stt", 1),
    Club("club", 2);

    companion object {
        /** Null for a name that is no album page. */
        fun of(name: String?): AlbumPage? = values().find { it.hashName == name }
    }
}

/** Asks the album host to show the given page; a null page is ignored. */
class SwitchPageEffect(val page: AlbumPage?) : Effect()

/**
 * Shows (isExpanded) or clears the red point on the host's first (player) tab. The host handles
 * each effect once and marks it consumed.
 */
class PlayerTabRedPointEffect(val isExpanded: Boolean, var isConsumed: Boolean) : Effect()
