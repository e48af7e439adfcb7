/*
 * Bundles a track's text and version with both ends of its node chain.
 */
package com.tencent.wehear.core.storage.entity

class TrackSTTModel(
    val trackId: String,
    val text: String,
    val version: Long,
    val head: TrackSTTPosInfoNode?,
    val tail: TrackSTTPosInfoNode?,
)
