/*
 * Entity keyed by trackId that holds the playlists a track belongs to, and loads that list lazily
 * from a dynamic reader. Once setDynamicReader supplies a reader, the first read of the list pulls
 * it from that reader. An explicit set marks the field as assigned and suppresses any later load.
 * Both bit sets use index 1 for the list, and isAssigned and writeAssignedFieldTo consult only the
 * setter bit.
 */
package com.tencent.wehear.module.offline

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import java.util.BitSet

class PlaylistInfoOfTrackOffline(
    val trackId: String
) : DynamicEntityWithAutoRead {

    var playlistBasicInfoList: List<PlaylistBasicInfo> = emptyList()
        get() {
            val identifier = "playlistBasicInfoList"
            return reader?.let { r ->
                if (setterBitSet[1]
                    || getterBitSet[1]
                ) {

                } else {
                    getterBitSet[1] = true
                    r.getList(this@PlaylistInfoOfTrackOffline, identifier, identifier,
                        PlaylistBasicInfo::class.java)?.let {
                        field = it
                    }
                }
                field
            } ?: field
        }
        set(value) {
            setterBitSet[1] = true
            field = value
        }

    private var setterBitSet: BitSet = BitSet()

    private var getterBitSet: BitSet = BitSet()

    private var reader: EntityPropertyReader? = null

    override fun getPrimaryKey(): String =
        trackId

    override fun isAssigned(name: String): Boolean {
        return when (name) {
            "playlistBasicInfoList" -> setterBitSet[1]
            "trackId" -> setterBitSet[0]
            else -> false
        }
    }

    override fun getPrimaryKeyValue(): Long =
        super.getPrimaryKeyValue()

    override fun setDynamicReader(reader: EntityPropertyReader) {
        this.reader = reader
    }

    override fun tableName(): String = super.tableName()

    override fun eachField(writer: EntityWriter) {
        val l = System.currentTimeMillis()
        writer.onStart()
        writer.putValue(this, "trackId", "trackId", trackId, String::class.java)
        writer.putValue(this, "playlistBasicInfoList", "playlistBasicInfoList", playlistBasicInfoList, List::class.java)
        com.facebook.react.views.image.a_2.b(writer, 2, l, "com.tencent.wehear.module.offline.PlaylistInfoOfTrackOffline", "eachField", null)
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        var count = 0
        if (isAssigned("playlistBasicInfoList")) {
            writer.putValue(this, "playlistBasicInfoList", "playlistBasicInfoList", playlistBasicInfoList, List::class.java)
            count++
        }
        // count is 0 or 1 here, the number of fields just written.
        writer.onVersionChange(count)
    }
}
