package com.tencent.wehear.core.storage.entity

import com.qmuiteam.qmui.widget.section.QMUISection

/** A stored track as an item of the album's sectioned track list. */
class TrackItem(val entity: TrackEntity) : QMUISection.Model<TrackItem> {
    val trackId: String get() = entity.trackId

    /** The track table holds only tracks the album lists, so a stored track is never unavailable. */
    val isUnavailable: Boolean get() = false

    override fun cloneForDiff(): TrackItem = TrackItem(entity)

    override fun isSameItem(other: TrackItem?): Boolean = other?.trackId == trackId

    override fun isSameContent(other: TrackItem?): Boolean =
        other != null && other.trackId == trackId && other.entity.title == entity.title &&
            other.entity.duration == entity.duration
}
