/*
 * Converts MineInfoNet to and from a JSON object with Moshi. fromJson matches each key against
 * options by index and decodes its value with the delegate adapter for that field's type. It also
 * sets a flag for each key it sees, and only after the object closes does it build a MineInfoNet
 * and copy in the values that were seen, so absent keys keep the class defaults. toJson writes all
 * eleven keys in the order of options. All delegate adapters are looked up once, in the
 * constructor, and reused on every call.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.tencent.wehear.core.central.SyvoDexInfo
import com.tencent.wehear.service.MineSubscriptionInfo
import kotlinx.serialization.json.JsonObject

internal class MineInfoNetJsonAdapter(moshi: Moshi) : JsonAdapter<MineInfoNet>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson depend on this
     * exact order; for example "podcast" is index 3. Adding or reordering a name means renumbering
     * those branches.
     */
    private val options: JsonReader.Options
            = JsonReader.Options.of("activities", "albumListInfo", "albumListNewSum", "podcast",
            "subscriptionInfo", "syvoDexInfo", "totalFollowerCount", "totalFollowingCount",
            "totalListenAlbumCount", "totalWxFriendCount", "userInfo")

    /**
     * The declared type is a nullable list, so a JSON null here is stored as null, and the key
     * still counts as present.
     */
    private val nullableListOfMineActivityAdapter: JsonAdapter<List<MineActivity>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MineActivity::class.java),
                    emptySet(), "activities")

    private val nullableListOfAlbumInfoNetAdapter: JsonAdapter<List<AlbumInfoNet>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AlbumInfoNet::class.java),
                    emptySet(), "albumListInfo")

    /**
     * albumListNewSum is the only non-nullable property, so it uses a non-null Int adapter, and
     * fromJson rejects a JSON null for it instead of storing it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "albumListNewSum")

    private val nullableMinePodcastInfoAdapter: JsonAdapter<MinePodcastInfo?> =
            moshi.adapter(MinePodcastInfo::class.java, emptySet(), "podcast")

    private val nullableMineSubscriptionInfoAdapter: JsonAdapter<MineSubscriptionInfo?> =
            moshi.adapter(MineSubscriptionInfo::class.java, emptySet(), "subscriptionInfo")

    private val nullableSyvoDexInfoAdapter: JsonAdapter<SyvoDexInfo?> =
            moshi.adapter(SyvoDexInfo::class.java, emptySet(), "syvoDexInfo")

    /**
     * One adapter serves all four total* counts. Long::class.javaObjectType asks for the boxed
     * Long type, so the value may be null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "totalFollowerCount")

    /**
     * userInfo is kept as an undecoded kotlinx JsonObject tree, and its adapter is resolved here
     * like the others.
     */
    private val nullableJsonObjectAdapter: JsonAdapter<JsonObject?> =
            moshi.adapter(JsonObject::class.java, emptySet(), "userInfo")

    /**
     * For the nullable fields, each …1 flag tells "key present with null" apart from "key absent".
     * For example, {"podcast":null} explicitly assigns null, while leaving podcast out keeps the
     * default, which is also null here.
     */
    override fun fromJson(reader: JsonReader): MineInfoNet {
        var activities: List<MineActivity>? = null
        var albumListInfo: List<AlbumInfoNet>? = null
        var albumListNewSum0: Int? = null
        var podcast: MinePodcastInfo? = null
        var subscriptionInfo: MineSubscriptionInfo? = null
        var syvoDexInfo: SyvoDexInfo? = null
        var totalFollowerCount: Long? = null
        var totalFollowingCount: Long? = null
        var totalListenAlbumCount: Long? = null
        var totalWxFriendCount: Long? = null
        var userInfo: JsonObject? = null
        var activities1 = false
        var albumListInfo1 = false
        var podcast1 = false
        var subscriptionInfo1 = false
        var syvoDexInfo1 = false
        var totalFollowerCount1 = false
        var totalFollowingCount1 = false
        var totalListenAlbumCount1 = false
        var totalWxFriendCount1 = false
        var userInfo1 = false
        reader.beginObject()
        // Keys may come in any order. If a key repeats, each occurrence overwrites the local, so
        // the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    activities = nullableListOfMineActivityAdapter.fromJson(reader)
                    activities1 = true
                }
                1 -> {
                    albumListInfo = nullableListOfAlbumInfoNetAdapter.fromJson(reader)
                    albumListInfo1 = true
                }
                2 -> {
                    albumListNewSum0 = intAdapter.fromJson(reader)
                    // A JSON null here aborts the whole parse with an error rather than falling
                    // back to the default 0.
                    if(albumListNewSum0 == null) {
                        throw Util.unexpectedNull("albumListNewSum",
                                "albumListNewSum", reader)
                    }
                }
                3 -> {
                    podcast = nullableMinePodcastInfoAdapter.fromJson(reader)
                    podcast1 = true
                }
                4 -> {
                    subscriptionInfo = nullableMineSubscriptionInfoAdapter.fromJson(reader)
                    subscriptionInfo1 = true
                }
                5 -> {
                    syvoDexInfo = nullableSyvoDexInfoAdapter.fromJson(reader)
                    syvoDexInfo1 = true
                }
                6 -> {
                    totalFollowerCount = nullableLongAdapter.fromJson(reader)
                    totalFollowerCount1 = true
                }
                7 -> {
                    totalFollowingCount = nullableLongAdapter.fromJson(reader)
                    totalFollowingCount1 = true
                }
                8 -> {
                    totalListenAlbumCount = nullableLongAdapter.fromJson(reader)
                    totalListenAlbumCount1 = true
                }
                9 -> {
                    totalWxFriendCount = nullableLongAdapter.fromJson(reader)
                    totalWxFriendCount1 = true
                }
                10 -> {
                    userInfo = nullableJsonObjectAdapter.fromJson(reader)
                    userInfo1 = true
                }
                -1 -> {
                    // -1 means the key is not in options. Both the name and its whole value, even
                    // a nested object or array, are skipped so the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is created only after the JSON object has been fully consumed, so an
        // exception partway through produces no partly filled MineInfoNet.
        val result = MineInfoNet()
        if(activities1) {
            result.activities = activities
        }
        if(albumListInfo1) {
            result.albumListInfo = albumListInfo
        }
        // No flag is needed here: albumListNewSum0 is non-null only when the key was present,
        // because a null value has already thrown.
        if(albumListNewSum0 != null) {
            result.albumListNewSum = albumListNewSum0
        }
        if(podcast1) {
            result.podcast = podcast
        }
        if(subscriptionInfo1) {
            result.subscriptionInfo = subscriptionInfo
        }
        if(syvoDexInfo1) {
            result.syvoDexInfo = syvoDexInfo
        }
        if(totalFollowerCount1) {
            result.totalFollowerCount = totalFollowerCount
        }
        if(totalFollowingCount1) {
            result.totalFollowingCount = totalFollowingCount
        }
        if(totalListenAlbumCount1) {
            result.totalListenAlbumCount = totalListenAlbumCount
        }
        if(totalWxFriendCount1) {
            result.totalWxFriendCount = totalWxFriendCount
        }
        if(userInfo1) {
            result.userInfo = userInfo
        }
        return result
    }

    /**
     * Values are read straight from the object, so a field that was absent in the parsed input is
     * written with its current value, for example albumListNewSum as 0.
     */
    override fun toJson(writer: JsonWriter, value: MineInfoNet?): Unit {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activities")
        nullableListOfMineActivityAdapter.toJson(writer, value.activities)
        writer.name("albumListInfo")
        nullableListOfAlbumInfoNetAdapter.toJson(writer, value.albumListInfo)
        writer.name("albumListNewSum")
        intAdapter.toJson(writer, value.albumListNewSum)
        writer.name("podcast")
        nullableMinePodcastInfoAdapter.toJson(writer, value.podcast)
        writer.name("subscriptionInfo")
        nullableMineSubscriptionInfoAdapter.toJson(writer, value.subscriptionInfo)
        writer.name("syvoDexInfo")
        nullableSyvoDexInfoAdapter.toJson(writer, value.syvoDexInfo)
        writer.name("totalFollowerCount")
        nullableLongAdapter.toJson(writer, value.totalFollowerCount)
        writer.name("totalFollowingCount")
        nullableLongAdapter.toJson(writer, value.totalFollowingCount)
        writer.name("totalListenAlbumCount")
        nullableLongAdapter.toJson(writer, value.totalListenAlbumCount)
        writer.name("totalWxFriendCount")
        nullableLongAdapter.toJson(writer, value.totalWxFriendCount)
        writer.name("userInfo")
        nullableJsonObjectAdapter.toJson(writer, value.userInfo)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MineInfoNet)"

}
