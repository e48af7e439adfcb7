/*
 * Converts AlbumNet objects to and from JSON objects for Moshi, across 23 named properties.
 * fromJson walks the object once. It matches each key against the options table by index, decodes
 * the value with one of four shared delegate adapters and holds it in a local variable. Only after
 * the object closes does it build an AlbumNet with the no-argument constructor and copy over the
 * values that were seen. toJson writes every property under its JSON name in one fixed order. A
 * name's position in options is its branch number in fromJson, so the two must change together.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.unexpectedNull
import com.tencent.wehear.core.storage.entity.CoverBoxInfo

/**
 * Takes the Moshi instance only to look up its delegate adapters once, during construction. Every
 * field is a val set here, so the adapter carries no per-call state between reads and writes.
 */
class AlbumNetJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlbumNet>() {
    /**
     * Prepared set of the 23 JSON keys this adapter understands. reader.selectName returns a key's
     * zero-based position in this list, which is the branch number in fromJson: "coverBoxInfo" is
     * 6 and "updateTime" is 22. A key that is not listed exactly as written here yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "albumId", 
        "authorCompilationAlbumId", 
        "authorName", 
        "authorVid", 
        "clubId", 
        "cover", 
        "coverBoxInfo", 
        "finish", 
        "firstTrackId", 
        "firstTrackTitle", 
        "isPodcast", 
        "lastTrackId", 
        "majorCategoryType", 
        "name", 
        "off", 
        "payType", 
        "profileOrder", 
        "resourceType", 
        "srcCtime", 
        "srcMtime", 
        "trackCount", 
        "type", 
        "updateTime"
    )

    /**
     * Shared for reading and writing by all nine String properties: albumId,
     * authorCompilationAlbumId, authorName, clubId, cover, firstTrackId, firstTrackTitle,
     * lastTrackId and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "albumId")

    /**
     * Shared by the four Long properties: authorVid, srcCtime, srcMtime and updateTime.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "authorVid")

    /**
     * The only nullable delegate. coverBoxInfo is the one property allowed to be JSON null, so its
     * branch in fromJson has no unexpectedNull check.
     */
    private val nullableCoverBoxInfoAdapter: JsonAdapter<CoverBoxInfo?> = moshi.adapter(
        CoverBoxInfo::class.java,
        emptySet(), "coverBoxInfo")

    /**
     * Shared by the nine Int properties, from finish through type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "finish")

    /**
     * Each local starts as null, meaning "not seen yet", and keys may arrive in any order. A
     * repeated key overwrites the earlier value. If any non-nullable value decodes to null,
     * unexpectedNull stops the read with a JsonDataException, and no AlbumNet is returned.
     */
    override fun fromJson(reader: JsonReader): AlbumNet {
        var albumId: String? = null
        var authorCompilationAlbumId: String? = null
        var authorName: String? = null
        var authorVid: Long? = null
        var clubId: String? = null
        var cover: String? = null
        var coverBoxInfo: CoverBoxInfo? = null
        // Needed because null is a legal value for coverBoxInfo. With only the local, an explicit
        // "coverBoxInfo": null and an absent key would look the same. The flag lets an explicit
        // null overwrite whatever AlbumNet() puts there, while an absent key leaves that value
        // untouched.
        var coverBoxInfoSet = false
        var finish: Int? = null
        var firstTrackId: String? = null
        var firstTrackTitle: String? = null
        var isPodcast: Int? = null
        var lastTrackId: String? = null
        var majorCategoryType: Int? = null
        var name: String? = null
        var off: Int? = null
        var payType: Int? = null
        var profileOrder: Int? = null
        var resourceType: Int? = null
        var srcCtime: Long? = null
        var srcMtime: Long? = null
        var trackCount: Int? = null
        var type: Int? = null
        var updateTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: for {"name":"x","extra":1}, the first pass gets 13 and stores name. The
            // second pass gets -1 and skips "extra" together with its value.
            when (reader.selectName(options)) {
                0 -> {
                    albumId = stringAdapter.fromJson(reader)
                    // A null here raises a JsonDataException naming the property, its JSON key and
                    // the reader's path. The same pattern repeats for every non-nullable property
                    // below.
                    if (albumId == null) {
                        throw unexpectedNull("albumId", "albumId", reader)
                    }
                }
                
                1 -> {
                    authorCompilationAlbumId = stringAdapter.fromJson(reader)
                    if (authorCompilationAlbumId == null) {
                        throw unexpectedNull("authorCompilationAlbumId", "authorCompilationAlbumId",
                            reader)
                    }
                }
                
                2 -> {
                    authorName = stringAdapter.fromJson(reader)
                    if (authorName == null) {
                        throw unexpectedNull("authorName", "authorName", reader)
                    }
                }
                
                3 -> {
                    authorVid = longAdapter.fromJson(reader)
                    if (authorVid == null) {
                        throw unexpectedNull("authorVid", "authorVid", reader)
                    }
                }
                
                4 -> {
                    clubId = stringAdapter.fromJson(reader)
                    if (clubId == null) {
                        throw unexpectedNull("clubId", "clubId", reader)
                    }
                }
                
                5 -> {
                    cover = stringAdapter.fromJson(reader)
                    if (cover == null) {
                        throw unexpectedNull("cover", "cover", reader)
                    }
                }
                
                6 -> {
                    // No null check here. A JSON null is stored as null and, because
                    // coverBoxInfoSet is true, is still copied to the result.
                    coverBoxInfo = nullableCoverBoxInfoAdapter.fromJson(reader)
                    coverBoxInfoSet = true
                }
                
                7 -> {
                    finish = intAdapter.fromJson(reader)
                    if (finish == null) {
                        throw unexpectedNull("finish", "finish", reader)
                    }
                }
                
                8 -> {
                    firstTrackId = stringAdapter.fromJson(reader)
                    if (firstTrackId == null) {
                        throw unexpectedNull("firstTrackId", "firstTrackId", reader)
                    }
                }
                
                9 -> {
                    firstTrackTitle = stringAdapter.fromJson(reader)
                    if (firstTrackTitle == null) {
                        throw unexpectedNull("firstTrackTitle", "firstTrackTitle", reader)
                    }
                }
                
                10 -> {
                    isPodcast = intAdapter.fromJson(reader)
                    if (isPodcast == null) {
                        throw unexpectedNull("isPodcast", "isPodcast", reader)
                    }
                }
                
                11 -> {
                    lastTrackId = stringAdapter.fromJson(reader)
                    if (lastTrackId == null) {
                        throw unexpectedNull("lastTrackId", "lastTrackId", reader)
                    }
                }
                
                12 -> {
                    majorCategoryType = intAdapter.fromJson(reader)
                    if (majorCategoryType == null) {
                        throw unexpectedNull("majorCategoryType", "majorCategoryType", reader)
                    }
                }
                
                13 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw unexpectedNull("name", "name", reader)
                    }
                }
                
                14 -> {
                    off = intAdapter.fromJson(reader)
                    if (off == null) {
                        throw unexpectedNull("off", "off", reader)
                    }
                }
                
                15 -> {
                    payType = intAdapter.fromJson(reader)
                    if (payType == null) {
                        throw unexpectedNull("payType", "payType", reader)
                    }
                }
                
                16 -> {
                    profileOrder = intAdapter.fromJson(reader)
                    if (profileOrder == null) {
                        throw unexpectedNull("profileOrder", "profileOrder", reader)
                    }
                }
                
                17 -> {
                    resourceType = intAdapter.fromJson(reader)
                    if (resourceType == null) {
                        throw unexpectedNull("resourceType", "resourceType", reader)
                    }
                }
                
                18 -> {
                    srcCtime = longAdapter.fromJson(reader)
                    if (srcCtime == null) {
                        throw unexpectedNull("srcCtime", "srcCtime", reader)
                    }
                }
                
                19 -> {
                    srcMtime = longAdapter.fromJson(reader)
                    if (srcMtime == null) {
                        throw unexpectedNull("srcMtime", "srcMtime", reader)
                    }
                }
                
                20 -> {
                    trackCount = intAdapter.fromJson(reader)
                    if (trackCount == null) {
                        throw unexpectedNull("trackCount", "trackCount", reader)
                    }
                }
                
                21 -> {
                    type = intAdapter.fromJson(reader)
                    if (type == null) {
                        throw unexpectedNull("type", "type", reader)
                    }
                }
                
                22 -> {
                    updateTime = longAdapter.fromJson(reader)
                    if (updateTime == null) {
                        throw unexpectedNull("updateTime", "updateTime", reader)
                    }
                }
                
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed. skipName drops the unmatched key, and skipValue
                    // consumes its whole value, including any nested object or array, so the next
                    // hasNext sees the following key.
                    reader.skipValue()
                }
                
            }
        }
        reader.endObject()
        // The result is created only after the whole JSON object has been consumed, so a failure
        // part-way never yields a half-filled AlbumNet. Properties whose key never appeared keep
        // the values AlbumNet() gives them. Each non-null test below effectively means "the key
        // was present", since a present non-nullable key cannot leave its local null.
        val kotlinResult = AlbumNet()
        if (albumId != null) {
            kotlinResult.albumId = albumId
        }
        
        if (authorCompilationAlbumId != null) {
            kotlinResult.authorCompilationAlbumId = authorCompilationAlbumId
        }
        
        if (authorName != null) {
            kotlinResult.authorName = authorName
        }
        
        if (authorVid != null) {
            kotlinResult.authorVid = authorVid
        }
        
        if (clubId != null) {
            kotlinResult.clubId = clubId
        }
        
        if (cover != null) {
            kotlinResult.cover = cover
        }
        
        // Tested by the flag, not by null. So {"coverBoxInfo":null} sets the property to null,
        // while {} leaves its default.
        if (coverBoxInfoSet) {
            kotlinResult.coverBoxInfo = coverBoxInfo
        }
        
        if (finish != null) {
            kotlinResult.finish = finish
        }
        
        if (firstTrackId != null) {
            kotlinResult.firstTrackId = firstTrackId
        }
        
        if (firstTrackTitle != null) {
            kotlinResult.firstTrackTitle = firstTrackTitle
        }
        
        if (isPodcast != null) {
            kotlinResult.isPodcast = isPodcast
        }
        
        if (lastTrackId != null) {
            kotlinResult.lastTrackId = lastTrackId
        }
        
        if (majorCategoryType != null) {
            kotlinResult.majorCategoryType = majorCategoryType
        }
        
        if (name != null) {
            kotlinResult.name = name
        }
        
        if (off != null) {
            kotlinResult.off = off
        }
        
        if (payType != null) {
            kotlinResult.payType = payType
        }
        
        if (profileOrder != null) {
            kotlinResult.profileOrder = profileOrder
        }
        
        if (resourceType != null) {
            kotlinResult.resourceType = resourceType
        }
        
        if (srcCtime != null) {
            kotlinResult.srcCtime = srcCtime
        }
        
        if (srcMtime != null) {
            kotlinResult.srcMtime = srcMtime
        }
        
        if (trackCount != null) {
            kotlinResult.trackCount = trackCount
        }
        
        if (type != null) {
            kotlinResult.type = type
        }
        
        if (updateTime != null) {
            kotlinResult.updateTime = updateTime
        }

        return kotlinResult
    }

    /**
     * Writes all 23 properties in the order of the options list, whatever their values. No key is
     * chosen by content.
     */
    override fun toJson(writer: JsonWriter, value: AlbumNet?) {
        // This adapter does not handle a null AlbumNet itself. Callers that may pass null must use
        // the adapter returned by nullSafe(), which writes JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("albumId")
        stringAdapter.toJson(writer, value.albumId)
        
        writer.name("authorCompilationAlbumId")
        stringAdapter.toJson(writer, value.authorCompilationAlbumId)
        
        writer.name("authorName")
        stringAdapter.toJson(writer, value.authorName)
        
        writer.name("authorVid")
        longAdapter.toJson(writer, value.authorVid)
        
        writer.name("clubId")
        stringAdapter.toJson(writer, value.clubId)
        
        writer.name("cover")
        stringAdapter.toJson(writer, value.cover)
        
        writer.name("coverBoxInfo")
        // A null coverBoxInfo is written as JSON null. If the writer's serializeNulls setting is
        // off, the name is dropped as well.
        nullableCoverBoxInfoAdapter.toJson(writer, value.coverBoxInfo)
        
        writer.name("finish")
        intAdapter.toJson(writer, value.finish)
        
        writer.name("firstTrackId")
        stringAdapter.toJson(writer, value.firstTrackId)
        
        writer.name("firstTrackTitle")
        stringAdapter.toJson(writer, value.firstTrackTitle)
        
        writer.name("isPodcast")
        intAdapter.toJson(writer, value.isPodcast)
        
        writer.name("lastTrackId")
        stringAdapter.toJson(writer, value.lastTrackId)
        
        writer.name("majorCategoryType")
        intAdapter.toJson(writer, value.majorCategoryType)
        
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        
        writer.name("off")
        intAdapter.toJson(writer, value.off)
        
        writer.name("payType")
        intAdapter.toJson(writer, value.payType)
        
        writer.name("profileOrder")
        intAdapter.toJson(writer, value.profileOrder)
        
        writer.name("resourceType")
        intAdapter.toJson(writer, value.resourceType)
        
        writer.name("srcCtime")
        longAdapter.toJson(writer, value.srcCtime)
        
        writer.name("srcMtime")
        longAdapter.toJson(writer, value.srcMtime)
        
        writer.name("trackCount")
        intAdapter.toJson(writer, value.trackCount)
        
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        
        writer.name("updateTime")
        longAdapter.toJson(writer, value.updateTime)
        
        writer.endObject()
    }

    /**
     * Returns the label GeneratedJsonAdapter(AlbumNet). The number passed to buildString is only
     * the builder's starting capacity and does not change the text.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("AlbumNet").append(')')
        }
}
