/*
 * Converts AlbumExtra objects to and from JSON objects with Moshi. It uses one options table of
 * key names and five per-type adapters, all obtained when the adapter is built. Reading matches
 * each key against the table, decodes its value into a local, and only after the closing brace
 * creates an AlbumExtra and copies in the fields that were seen, so absent keys keep the object's
 * defaults. Writing emits all thirty keys in the table's order, so fromJson can read toJson output
 * back.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only by the field initializers below and is not stored, so the
 * adapter keeps no reference to it after construction.
 */
class AlbumExtraJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumExtra>() {
    /**
     * A name's position in this list is the number selectName returns and the when in fromJson
     * branches on: "bookAuthor" is index 3 and "paid" is index 18. Inserting or reordering a name
     * without renumbering the branches would route values into the wrong fields. Building the
     * options once lets the reader match names without allocating a string per key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albumProgress",
            "authorScheme", "authorTypeName", "bookAuthor", "categoryScheme", "categorySummary",
            "estimateTotalFileSize", "intro", "isFinish", "isSubscribed", "lastListenTime",
            "listenCount", "listenTime", "majorCategoryName", "majorCategoryType", "maxLevel",
            "maxTrackCtime", "offListen", "paid", "subStoreScheme", "subscribeCnt",
            "thirdPartyFrom", "thirdPartyScheme", "todayListenCnt", "totalDuration", "totalLikeCnt",
            "totalListenCnt", "totalWordCount", "trackId", "trackProgress")

    /**
     * One adapter per value type is shared by every field of that type. The trailing name argument
     * is just one such field; this int adapter also serves listenCount, maxLevel, trackProgress
     * and the other Int fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "albumProgress")

    /**
     * Serves the string fields that must not be null; when it returns null, the callers in
     * fromJson turn that into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "authorScheme")

    /**
     * Looked up with the same String class as stringAdapter, so the only difference is the
     * declared Kotlin type. Its results are kept even when null, for bookAuthor, categorySummary,
     * intro and trackId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "bookAuthor")

    /**
     * Serves every Long field; like the int and boolean adapters it is requested for the primitive
     * type, and fromJson null-checks its result.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "estimateTotalFileSize")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isFinish")

    /**
     * Reads one JSON object into a new AlbumExtra. Non-nullable fields use a null local to mean
     * the key never appeared. The four nullable string fields need a separate Dirty flag, because
     * null is also a legal value for them. A repeated key overwrites the earlier local, so the
     * last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): AlbumExtra {
        var albumProgress: Int? = null
        var authorScheme: String? = null
        var authorTypeName: String? = null
        var bookAuthor: String? = null
        // Set when the key is present even if its value is null, so an explicit null can clear
        // bookAuthor while a missing key keeps the default.
        var bookAuthorDirty = false
        var categoryScheme: String? = null
        var categorySummary: String? = null
        var categorySummaryDirty = false
        var estimateTotalFileSize: Long? = null
        var intro: String? = null
        var introDirty = false
        var isFinish: Boolean? = null
        var isSubscribed: Boolean? = null
        var lastListenTime: Long? = null
        var listenCount: Int? = null
        var listenTime: Long? = null
        var majorCategoryName: String? = null
        var majorCategoryType: Int? = null
        var maxLevel: Int? = null
        var maxTrackCtime: Long? = null
        var offListen: Int? = null
        var paid: Boolean? = null
        var subStoreScheme: String? = null
        var subscribeCnt: Long? = null
        var thirdPartyFrom: String? = null
        var thirdPartyScheme: String? = null
        var todayListenCnt: Long? = null
        var totalDuration: Long? = null
        var totalLikeCnt: Int? = null
        var totalListenCnt: Long? = null
        var totalWordCount: Long? = null
        var trackId: String? = null
        var trackIdDirty = false
        var trackProgress: Int? = null
        // Consumes the opening brace; input that is not an object makes the reader fail here,
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the key when it is in options and returns its index. For any
            // other key it returns -1 and leaves the name unread, which is why the -1 branch must
            // call skipName.
            when (reader.selectName(options)) {
                0 -> {
                    // A null decoded value raises an error built by Util.unexpectedNull from the
                    // property name, the JSON name and the reader's path. Storing null instead
                    // would later be mistaken for an absent key.
                    albumProgress = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "albumProgress", "albumProgress", reader)
                }

                1 -> {
                    authorScheme = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "authorScheme", "authorScheme", reader)
                }

                2 -> {
                    authorTypeName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "authorTypeName", "authorTypeName", reader)
                }

                3 -> {
                    // No null check here: null is stored as a real value, and the flag records
                    // that the key was seen.
                    bookAuthor = nullableStringAdapter.fromJson(reader)
                    bookAuthorDirty = true
                }

                4 -> {
                    categoryScheme = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "categoryScheme", "categoryScheme", reader)
                }

                5 -> {
                    categorySummary = nullableStringAdapter.fromJson(reader)
                    categorySummaryDirty = true
                }

                6 -> {
                    estimateTotalFileSize = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "estimateTotalFileSize", "estimateTotalFileSize", reader)
                }

                7 -> {
                    intro = nullableStringAdapter.fromJson(reader)
                    introDirty = true
                }

                8 -> {
                    // Booleans follow the same rule: a JSON null aborts the whole read rather than
                    // leaving isFinish unset.
                    isFinish = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "isFinish", "isFinish", reader)
                }

                9 -> {
                    isSubscribed = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "isSubscribed", "isSubscribed", reader)
                }

                10 -> {
                    lastListenTime = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "lastListenTime", "lastListenTime", reader)
                }

                11 -> {
                    listenCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "listenCount", "listenCount", reader)
                }

                12 -> {
                    listenTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "listenTime", "listenTime", reader)
                }

                13 -> {
                    majorCategoryName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "majorCategoryName", "majorCategoryName", reader)
                }

                14 -> {
                    majorCategoryType = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "majorCategoryType", "majorCategoryType", reader)
                }

                15 -> {
                    maxLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "maxLevel", "maxLevel", reader)
                }

                16 -> {
                    maxTrackCtime = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "maxTrackCtime", "maxTrackCtime", reader)
                }

                17 -> {
                    offListen = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "offListen", "offListen", reader)
                }

                18 -> {
                    paid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "paid", "paid", reader)
                }

                19 -> {
                    subStoreScheme = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "subStoreScheme", "subStoreScheme", reader)
                }

                20 -> {
                    subscribeCnt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "subscribeCnt", "subscribeCnt", reader)
                }

                21 -> {
                    thirdPartyFrom = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "thirdPartyFrom", "thirdPartyFrom", reader)
                }

                22 -> {
                    thirdPartyScheme = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "thirdPartyScheme", "thirdPartyScheme", reader)
                }

                23 -> {
                    todayListenCnt = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "todayListenCnt", "todayListenCnt", reader)
                }

                24 -> {
                    totalDuration = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "totalDuration", "totalDuration", reader)
                }

                25 -> {
                    totalLikeCnt = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "totalLikeCnt", "totalLikeCnt", reader)
                }

                26 -> {
                    totalListenCnt = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "totalListenCnt", "totalListenCnt", reader)
                }

                27 -> {
                    totalWordCount = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "totalWordCount", "totalWordCount", reader)
                }

                28 -> {
                    trackId = nullableStringAdapter.fromJson(reader)
                    trackIdDirty = true
                }

                29 -> {
                    trackProgress = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "trackProgress", "trackProgress", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped; otherwise the next hasNext or
                    // selectName call would find the reader in the middle of a pair.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so a caller reading this object inside a larger document
        // continues at the next token.
        reader.endObject()
        // Creating the object only after parsing means a read that throws part way never yields a
        // half-filled AlbumExtra. Example: {"bookAuthor":null,"paid":true,"x":1} sets
        // bookAuthorDirty and paid, skips x, then assigns bookAuthor = null and paid = true. Every
        // other property keeps what the no-argument constructor gave it.
        return AlbumExtra().also {
            // For non-nullable fields a null local can only mean the key was absent, since a
            // present null would have thrown inside the loop. Skipping the assignment therefore
            // keeps the constructor's default.
            if (albumProgress != null) {
                it.albumProgress = albumProgress
            }
            if (authorScheme != null) {
                it.authorScheme = authorScheme
            }
            if (authorTypeName != null) {
                it.authorTypeName = authorTypeName
            }
            // Tested by the flag rather than by null, so a JSON null replaces a non-null default.
            if (bookAuthorDirty) {
                it.bookAuthor = bookAuthor
            }
            if (categoryScheme != null) {
                it.categoryScheme = categoryScheme
            }
            if (categorySummaryDirty) {
                it.categorySummary = categorySummary
            }
            if (estimateTotalFileSize != null) {
                it.estimateTotalFileSize = estimateTotalFileSize
            }
            if (introDirty) {
                it.intro = intro
            }
            if (isFinish != null) {
                it.isFinish = isFinish
            }
            if (isSubscribed != null) {
                it.isSubscribed = isSubscribed
            }
            if (lastListenTime != null) {
                it.lastListenTime = lastListenTime
            }
            if (listenCount != null) {
                it.listenCount = listenCount
            }
            if (listenTime != null) {
                it.listenTime = listenTime
            }
            if (majorCategoryName != null) {
                it.majorCategoryName = majorCategoryName
            }
            if (majorCategoryType != null) {
                it.majorCategoryType = majorCategoryType
            }
            if (maxLevel != null) {
                it.maxLevel = maxLevel
            }
            if (maxTrackCtime != null) {
                it.maxTrackCtime = maxTrackCtime
            }
            if (offListen != null) {
                it.offListen = offListen
            }
            if (paid != null) {
                it.paid = paid
            }
            if (subStoreScheme != null) {
                it.subStoreScheme = subStoreScheme
            }
            if (subscribeCnt != null) {
                it.subscribeCnt = subscribeCnt
            }
            if (thirdPartyFrom != null) {
                it.thirdPartyFrom = thirdPartyFrom
            }
            if (thirdPartyScheme != null) {
                it.thirdPartyScheme = thirdPartyScheme
            }
            if (todayListenCnt != null) {
                it.todayListenCnt = todayListenCnt
            }
            if (totalDuration != null) {
                it.totalDuration = totalDuration
            }
            if (totalLikeCnt != null) {
                it.totalLikeCnt = totalLikeCnt
            }
            if (totalListenCnt != null) {
                it.totalListenCnt = totalListenCnt
            }
            if (totalWordCount != null) {
                it.totalWordCount = totalWordCount
            }
            if (trackIdDirty) {
                it.trackId = trackId
            }
            if (trackProgress != null) {
                it.trackProgress = trackProgress
            }
        }
    }

    /**
     * Writes every property, including those still at their defaults, so the output carries all
     * thirty keys in the options order.
     */
    override fun toJson(writer: JsonWriter, extra: AlbumExtra?) {
        // The adapter rejects a null AlbumExtra itself; the message points callers to nullSafe(),
        // which wraps this adapter so that null is written as JSON null.
        if (extra == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("albumProgress")
        intAdapter.toJson(writer, extra.albumProgress)
        
        writer.name("authorScheme")
        // Non-nullable string values go straight to the writer; fromJson expects the same key back
        // with a non-null value, or it fails.
        stringAdapter.toJson(writer, extra.authorScheme)
        
        writer.name("authorTypeName")
        stringAdapter.toJson(writer, extra.authorTypeName)
        
        writer.name("bookAuthor")
        // A null bookAuthor goes to the nullable adapter. Whether its key then appears with a null
        // value or is dropped depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, extra.bookAuthor)
        
        writer.name("categoryScheme")
        stringAdapter.toJson(writer, extra.categoryScheme)
        
        writer.name("categorySummary")
        nullableStringAdapter.toJson(writer, extra.categorySummary)
        
        writer.name("estimateTotalFileSize")
        longAdapter.toJson(writer, extra.estimateTotalFileSize)
        
        writer.name("intro")
        nullableStringAdapter.toJson(writer, extra.intro)
        
        writer.name("isFinish")
        booleanAdapter.toJson(writer, extra.isFinish)
        
        writer.name("isSubscribed")
        booleanAdapter.toJson(writer, extra.isSubscribed)
        
        writer.name("lastListenTime")
        longAdapter.toJson(writer, extra.lastListenTime)
        
        writer.name("listenCount")
        intAdapter.toJson(writer, extra.listenCount)
        
        writer.name("listenTime")
        longAdapter.toJson(writer, extra.listenTime)
        
        writer.name("majorCategoryName")
        stringAdapter.toJson(writer, extra.majorCategoryName)
        
        writer.name("majorCategoryType")
        intAdapter.toJson(writer, extra.majorCategoryType)
        
        writer.name("maxLevel")
        intAdapter.toJson(writer, extra.maxLevel)
        
        writer.name("maxTrackCtime")
        longAdapter.toJson(writer, extra.maxTrackCtime)
        
        writer.name("offListen")
        intAdapter.toJson(writer, extra.offListen)
        
        writer.name("paid")
        booleanAdapter.toJson(writer, extra.paid)
        
        writer.name("subStoreScheme")
        stringAdapter.toJson(writer, extra.subStoreScheme)
        
        writer.name("subscribeCnt")
        longAdapter.toJson(writer, extra.subscribeCnt)
        
        writer.name("thirdPartyFrom")
        stringAdapter.toJson(writer, extra.thirdPartyFrom)
        
        writer.name("thirdPartyScheme")
        stringAdapter.toJson(writer, extra.thirdPartyScheme)
        
        writer.name("todayListenCnt")
        longAdapter.toJson(writer, extra.todayListenCnt)
        
        writer.name("totalDuration")
        longAdapter.toJson(writer, extra.totalDuration)
        
        writer.name("totalLikeCnt")
        intAdapter.toJson(writer, extra.totalLikeCnt)
        
        writer.name("totalListenCnt")
        longAdapter.toJson(writer, extra.totalListenCnt)
        
        writer.name("totalWordCount")
        longAdapter.toJson(writer, extra.totalWordCount)
        
        writer.name("trackId")
        nullableStringAdapter.toJson(writer, extra.trackId)
        
        writer.name("trackProgress")
        intAdapter.toJson(writer, extra.trackProgress)
        
        // Closes the object opened above; each name written in between must be followed by exactly
        // one value for the writer to accept this.
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type, shown whenever this adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(AlbumExtra)"
    }
}
