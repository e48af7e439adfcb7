/*
 * Persists a profile summary of eight fields, each bound to one bit index: totalListenAlbumCount
 * 0, totalFollowingCount 1, totalFollowerCount 2, totalWxFriendCount 3, subscriptionInfo 4,
 * activities 5, podcast 6 and albumListInfo 7. Setters mark their bit as assigned. Getters read
 * from the dynamic reader at most once per field, and only for fields never set. eachField writes
 * all eight fields, while writeAssignedFieldTo writes only the assigned ones, in bit order, and
 * passes their count to onEnd. A field's index must match across its setter, getter, isAssigned
 * and writeAssignedFieldTo, or assignment and lazy loading will consult the wrong bit.
 */
package com.tencent.wehear.service

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.wehear.api.proto.MineActivity
import com.tencent.wehear.api.proto.MinePodcastInfo
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import java.util.BitSet

class MineInfo : DynamicEntityWithAutoRead {
    private var __reader__: EntityPropertyReader? = null
    /**
     * The list and object fields hold the caller's reference as passed; unlike KVBrowse, no copy
     * is made.
     */
    internal var activities: List<MineActivity>? = null
    internal var albumListInfo: List<String>? = null
    internal var podcast: MinePodcastInfo? = null
    internal var subscriptionInfo: MineSubscriptionInfo? = null
    // 关注我的人的个数
    internal var totalFollowerCount: Long = 0L
    // 关注的人的个数
    internal var totalFollowingCount: Long = 0L
    // 听过的专辑数
    internal var totalListenAlbumCount: Long = 0L
    // 微信好友个数
    internal var totalWxFriendCount: Long = 0L
    /**
     * A set bit means the field was assigned explicitly; from then on its getter never consults
     * the reader.
     */
    private var __setterBitSet__ = BitSet()
    /**
     * A set bit means the reader was already asked for that field, even if it returned null, which
     * limits each field to one read.
     */
    private var __getterBitSet__ = BitSet()

    /**
     * Bit indexes do not follow declaration order: activities uses 5, albumListInfo 7, podcast 6
     * and subscriptionInfo 4.
     */
    fun setActivities(activities: List<MineActivity>?) {
        __setterBitSet__.set(5)
        this.activities = activities
    }

    fun setAlbumListInfo(albumListInfo: List<String>?) {
        __setterBitSet__.set(7)
        this.albumListInfo = albumListInfo
    }

    fun setPodcast(podcast: MinePodcastInfo?) {
        __setterBitSet__.set(6)
        this.podcast = podcast
    }

    fun setSubscriptionInfo(subscriptionInfo: MineSubscriptionInfo?) {
        __setterBitSet__.set(4)
        this.subscriptionInfo = subscriptionInfo
    }

    /**
     * Count setters use 2 for followers, 1 for following, 0 for listened albums and 3 for WeChat
     * friends.
     */
    fun setTotalFollowerCount(totalFollowerCount: Long) {
        __setterBitSet__.set(2)
        this.totalFollowerCount = totalFollowerCount
    }

    fun setTotalFollowingCount(totalFollowingCount: Long) {
        __setterBitSet__.set(1)
        this.totalFollowingCount = totalFollowingCount
    }

    fun setTotalListenAlbumCount(totalListenAlbumCount: Long) {
        __setterBitSet__.set(0)
        this.totalListenAlbumCount = totalListenAlbumCount
    }

    fun setTotalWxFriendCount(totalWxFriendCount: Long) {
        __setterBitSet__.set(3)
        this.totalWxFriendCount = totalWxFriendCount
    }

    override fun eachField(writer: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        // Taken once and reused for the four Long fields.
        val longClass = Long::class.java
        // Writes all eight fields whether or not they were assigned, in an order that differs from
        // the bit order used by writeAssignedFieldTo.
        writer.writeField(this, "totalListenAlbumCount", "totalListenAlbumCount", totalListenAlbumCount, longClass)
        writer.writeField(this, "subscriptionInfo", "subscriptionInfo", subscriptionInfo, MineSubscriptionInfo::class.java)
        writer.writeField(this, "activities", "activities", activities, List::class.java)
        writer.writeField(this, "totalFollowerCount", "totalFollowerCount", totalFollowerCount, longClass)
        writer.writeField(this, "podcast", "podcast", podcast, MinePodcastInfo::class.java)
        writer.writeField(this, "albumListInfo", "albumListInfo", albumListInfo, List::class.java)
        writer.writeField(this, "totalWxFriendCount", "totalWxFriendCount", totalWxFriendCount, longClass)
        writer.writeField(this, "totalFollowingCount", "totalFollowingCount", totalFollowingCount, longClass)
        com.facebook.react.views.image.a_2.b(writer, 8, currentTimeMillis, "com.tencent.wehear.service.MineInfo",
            "eachField", null)
    }

    // Each getter reads its value lazily from the reader unless it was set or already read.
    fun getActivities(): List<MineActivity>? {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(5) && !__getterBitSet__.get(5)) {
            __getterBitSet__.set(5)
            // A null list from the reader keeps the current value instead of clearing it; the same
            // holds for every list and object getter below.
            val value = reader.readList(this, "activities", "activities", MineActivity::class.java)
            if (value != null) {
                activities = value
            }
        }
        return activities
    }

    fun getAlbumListInfo(): List<String>? {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(7) && !__getterBitSet__.get(7)) {
            __getterBitSet__.set(7)
            val value = reader.readList(this, "albumListInfo", "albumListInfo", String::class.java)
            if (value != null) {
                albumListInfo = value
            }
        }
        return albumListInfo
    }

    fun getPodcast(): MinePodcastInfo? {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(6) && !__getterBitSet__.get(6)) {
            __getterBitSet__.set(6)
            val info = reader.readObject(this, "podcast", "podcast", MinePodcastInfo::class.java)
            if (info != null) {
                podcast = info
            }
        }
        return podcast
    }

    fun getSubscriptionInfo(): MineSubscriptionInfo? {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(4) && !__getterBitSet__.get(4)) {
            __getterBitSet__.set(4)
            val info = reader.readObject(this, "subscriptionInfo", "subscriptionInfo",
                MineSubscriptionInfo::class.java)
            if (info != null) {
                subscriptionInfo = info
            }
        }
        return subscriptionInfo
    }

    fun getTotalFollowerCount(): Long {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(2) && !__getterBitSet__.get(2)) {
            __getterBitSet__.set(2)
            // The current value goes to readLong, and the result always replaces the field; unlike
            // the object getters, nothing guards against null here.
            totalFollowerCount = reader.readLong(this, "totalFollowerCount", "totalFollowerCount", totalFollowerCount)
        }
        return totalFollowerCount
    }

    fun getTotalFollowingCount(): Long {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
            __getterBitSet__.set(1)
            totalFollowingCount = reader.readLong(this, "totalFollowingCount", "totalFollowingCount", totalFollowingCount)
        }
        return totalFollowingCount
    }

    fun getTotalListenAlbumCount(): Long {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
            __getterBitSet__.set(0)
            totalListenAlbumCount = reader.readLong(this, "totalListenAlbumCount", "totalListenAlbumCount",
                totalListenAlbumCount)
        }
        return totalListenAlbumCount
    }

    fun getTotalWxFriendCount(): Long {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(3) && !__getterBitSet__.get(3)) {
            __getterBitSet__.set(3)
            totalWxFriendCount = reader.readLong(this, "totalWxFriendCount", "totalWxFriendCount", totalWxFriendCount)
        }
        return totalWxFriendCount
    }

    /**
     * Reports explicit setter calls only; a value loaded through a getter is not counted as
     * assigned, and an unknown name gives false.
     */
    override fun isAssigned(name: String): Boolean {
        if ("totalListenAlbumCount" == name) {
            return __setterBitSet__.get(0)
        }
        if ("subscriptionInfo" == name) {
            return __setterBitSet__.get(4)
        }
        if ("activities" == name) {
            return __setterBitSet__.get(5)
        }
        if ("totalFollowerCount" == name) {
            return __setterBitSet__.get(2)
        }
        if ("podcast" == name) {
            return __setterBitSet__.get(6)
        }
        if ("albumListInfo" == name) {
            return __setterBitSet__.get(7)
        }
        if ("totalWxFriendCount" == name) {
            return __setterBitSet__.get(3)
        }
        if ("totalFollowingCount" == name) {
            return __setterBitSet__.get(1)
        }
        return false
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        val set = __setterBitSet__
        // Example: after setTotalFollowerCount and setPodcast, bits 2 and 6 are set, so
        // totalFollowerCount and then podcast are written and onEnd receives 2.
        var count = 0
        if (set.get(0)) {
            writer.writeField(this, "totalListenAlbumCount", "totalListenAlbumCount", totalListenAlbumCount, Long::class.java)
            // Setting the count to 1 is the same as incrementing here, because this is the first
            // check and count is still 0.
            count = 1
        }
        if (__setterBitSet__.get(1)) {
            count++
            writer.writeField(this, "totalFollowingCount", "totalFollowingCount", totalFollowingCount, Long::class.java)
        }
        if (__setterBitSet__.get(2)) {
            count++
            writer.writeField(this, "totalFollowerCount", "totalFollowerCount", totalFollowerCount, Long::class.java)
        }
        if (__setterBitSet__.get(3)) {
            count++
            writer.writeField(this, "totalWxFriendCount", "totalWxFriendCount", totalWxFriendCount, Long::class.java)
        }
        if (__setterBitSet__.get(4)) {
            count++
            writer.writeField(this, "subscriptionInfo", "subscriptionInfo", subscriptionInfo, MineSubscriptionInfo::class.java)
        }
        if (__setterBitSet__.get(5)) {
            count++
            writer.writeField(this, "activities", "activities", activities, List::class.java)
        }
        if (__setterBitSet__.get(6)) {
            count++
            writer.writeField(this, "podcast", "podcast", podcast, MinePodcastInfo::class.java)
        }
        if (__setterBitSet__.get(7)) {
            count++
            writer.writeField(this, "albumListInfo", "albumListInfo", albumListInfo, List::class.java)
        }
        writer.onEnd(count)
    }
}
