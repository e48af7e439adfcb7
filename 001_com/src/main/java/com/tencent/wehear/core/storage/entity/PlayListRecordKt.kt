/*
 * Tests a nullable record for the track-list playlist type; null gives false.
 */
@file:JvmName("PlayListRecordKt")

package com.tencent.wehear.core.storage.entity

import playlist.PlayListType

fun PlayListRecord?.isTrackListRecord(): Boolean {
    return this?.playListType == PlayListType.TrackListType.typeName
}
