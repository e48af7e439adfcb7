/*
 * from maps 1 to TTS and 2 to MERGE; any other value, say 7, gives Normal.
 */
package com.tencent.wehear.core.storage.entity

enum class AlbumType(val value: Int) {
    Normal(0),
    TTS(1),
    MERGE(2);

    companion object {
        fun from(value: Int): AlbumType {
            return when(value) {
                1 -> TTS
                2 -> MERGE
                else -> Normal
            }
        }
    }
}
