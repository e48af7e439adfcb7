/*
 * Holds, for one user vid, lists of lost album listen times and lost play records, and tracks
 * which lists were set so only those are written. The setters mark bits in __setterBitSet__, and
 * isAssigned and writeAssignedFieldTo read those bits to write only the set lists and pass their
 * count to onVersionChange. The getters load a list from the dynamic reader at most once, and skip
 * the load when the field was set locally. eachField writes vid and both lists whatever the bits
 * say.
 */
package com.tencent.wehear.module.audio

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

class KVLossInfo : DynamicEntityWithAutoRead {
    val vid: Long
    /**
     * Set through setDynamicReader; while it is null, the getters just return the in-memory
     * values.
     */
    private var __reader__: EntityPropertyReader? = null
    /**
     * 丢失的听过的专辑信息
     */
    internal var lossAlbumListenTime: List<AlbumListenInfo>? = null
    /**
     * 丢失的最近播放音频信息
     */
    internal var lossPlayRecord: List<PlayRecord>? = null
    /**
     * Bit 1 stands for lossAlbumListenTime and bit 2 for lossPlayRecord; bit 0 is never set in
     * this class, so isAssigned("vid") returns false.
     */
    private var __setterBitSet__: BitSet
    /**
     * Records which lists were already requested from the reader, so each list is read at most
     * once per instance.
     */
    private var __getterBitSet__: BitSet

    constructor(vid: Long) {
        this.__setterBitSet__ = BitSet()
        this.__getterBitSet__ = BitSet()
        this.vid = vid
    }

    override fun getPrimaryKeyValue(): Long {
        return vid
    }

    override fun eachField(writer: EntityWriter) {
        val startTime: Long = System.currentTimeMillis()
        writer!!.onStart()
        writer.putValue(this, "vid", "vid", this.vid, java.lang.Long.TYPE)
        writer.putValue(this, "lossAlbumListenTime", "lossAlbumListenTime", this.lossAlbumListenTime, MutableList::class.java as Class<List<AlbumListenInfo>?>)
        writer.putValue(this, "lossPlayRecord", "lossPlayRecord", this.lossPlayRecord, MutableList::class.java as Class<List<PlayRecord>?>)
        com.facebook.react.views.image.a_2.b(writer, 3, startTime, "com.tencent.wehear.module.audio.KVLossInfo", "eachField", null)
    }

    override fun isAssigned(name: String): Boolean {
        if ("vid" == name) {
            return this.__setterBitSet__.get(0)
        } else {
            if (("lossAlbumListenTime" == name)) {
                return this.__setterBitSet__.get(1)
            } else {
                return if (("lossPlayRecord" == name)) {
                    this.__setterBitSet__.get(2)
                } else {
                    false
                }
            }
        }
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        this.__reader__ = reader
    }

    /**
     * vid is never written here; count ends between 0 and 2 and is passed to onVersionChange.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter) {
        var count: Int = 0
        writer!!.onStart()
        if (isAssigned("lossAlbumListenTime")) {
            writer.putValue(this, "lossAlbumListenTime", "lossAlbumListenTime", this.lossAlbumListenTime, MutableList::class.java as Class<List<AlbumListenInfo>?>)
            ++count
        }

        if (isAssigned("lossPlayRecord")) {
            writer.putValue(this, "lossPlayRecord", "lossPlayRecord", this.lossPlayRecord, MutableList::class.java as Class<List<PlayRecord>?>)
            ++count
        }

        writer.onVersionChange(count)
    }

    fun getLossAlbumListenTime(): List<AlbumListenInfo>? {
        // Reads only when a reader exists, the field was not set locally and no earlier read
        // happened; the bit is set before reading, so a null result is not retried and the current
        // value is kept.
        if (this.__reader__ != null && !this.__setterBitSet__.get(1) && !this.__getterBitSet__.get(1)) {
            this.__getterBitSet__.set(1)
            val list = this.__reader__!!.getList(this, "lossAlbumListenTime", "lossAlbumListenTime", AlbumListenInfo::class.java)
            if (list != null) {
                this.lossAlbumListenTime = list
            }
        }
        return this.lossAlbumListenTime
    }

    fun getLossPlayRecord(): List<PlayRecord>? {
        if (this.__reader__ != null && !this.__setterBitSet__.get(2) && !this.__getterBitSet__.get(2)) {
            this.__getterBitSet__.set(2)
            val list = this.__reader__!!.getList(this, "lossPlayRecord", "lossPlayRecord", PlayRecord::class.java)
            if (list != null) {
                this.lossPlayRecord = list
            }
        }
        return this.lossPlayRecord
    }

    /**
     * Sets bit 1 even for a null list, so writeAssignedFieldTo still writes it and the lazy read
     * is skipped; assigning the internal property directly sets no bit.
     */
    fun setLossAlbumListenTime(lossAlbumListenTime: List<AlbumListenInfo>?) {
        this.__setterBitSet__.set(1)
        this.lossAlbumListenTime = lossAlbumListenTime
    }

    /**
     * Same rule for bit 2: a null list is still written and blocks later reads from the reader.
     */
    fun setLossPlayRecord(lossPlayRecord: List<PlayRecord>?) {
        this.__setterBitSet__.set(2)
        this.lossPlayRecord = lossPlayRecord
    }
}
