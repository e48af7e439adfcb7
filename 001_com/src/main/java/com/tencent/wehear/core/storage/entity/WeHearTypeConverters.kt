/*
 * Lets Room store enum-like types as ints and lists as JSON text, using a Moshi instance injected
 * through Koin. Each pair converts in both directions. The list converters build a parameterized
 * List adapter on every call.
 */
package com.tencent.wehear.core.storage.entity

import androidx.room.TypeConverter

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WeHearTypeConverters: KoinComponent {

    private val moshi: Moshi by inject()

    @TypeConverter
    fun intToAlbumType(value: Int): AlbumType {
        return AlbumType.from(value)
    }

    @TypeConverter
    fun albumTypeToInt(albumType: AlbumType): Int {
        return albumType.value
    }

    /**
     * A null list and an empty list both become the empty string. stringToList reads an empty or
     * blank string back as null, so an empty list comes back as null after a round trip.
     */
    @TypeConverter
    fun stringListToString(list: List<String>?): String {
        return if (list.isNullOrEmpty()) {
            ""
        } else {
            moshi.adapter<List<String>>(
                Types.newParameterizedType(List::class.java, String::class.java)
            ).toJson(list)
        }
    }

    @TypeConverter
    fun stringToList(value: String?): List<String>? {
        return if (value.isNullOrBlank()) {
            null
        } else {
            // Parse errors are not caught here, so malformed JSON throws. The Long and TagItem
            // readers return null in that case.
            moshi.adapter<List<String>>(
                Types.newParameterizedType(List::class.java, String::class.java)
            ).fromJson(value)
        }
    }

    /**
     * With nullSafe, a null list is written as the JSON literal null rather than the empty string.
     */
    @TypeConverter
    fun longListToString(list: List<Long>?): String {
        return moshi.adapter<List<Long>>(
            Types.newParameterizedType(List::class.java, Long::class.javaObjectType)
        ).nullSafe().toJson(list)
    }

    /**
     * Any parse failure, including malformed text, gives null instead of throwing.
     */
    @TypeConverter
    fun stringToLongList(value: String): List<Long>? {
        return runCatching {
            moshi.adapter<List<Long>>(
                Types.newParameterizedType(List::class.java, Long::class.javaObjectType)
            ).nullSafe().fromJson(value)
        }.getOrNull()
    }

    /**
     * Blank input and malformed JSON both give null.
     */
    @TypeConverter
    fun tagListStringToList(value: String?): List<TagItem>? {
        return if (value.isNullOrBlank()) {
            null
        } else {
            runCatching {
                moshi.adapter<List<TagItem>>(
                    Types.newParameterizedType(List::class.java, TagItem::class.java)
                ).fromJson(value)
            }.getOrNull()
        }
    }

    @TypeConverter
    fun tagListToString(list: List<TagItem>?): String {
        return if (list.isNullOrEmpty()) {
            ""
        } else {
            moshi.adapter<List<TagItem>>(
                Types.newParameterizedType(List::class.java, TagItem::class.java)
            ).toJson(list)
        }
    }


    @TypeConverter
    fun trackOfflineStatusToInt(status: OfflineStatus) : Int {
        return status.value
    }

    @TypeConverter
    fun intToTrackOfflineStatus(value: Int): OfflineStatus {
        return OfflineStatus.from(value)
    }

}
