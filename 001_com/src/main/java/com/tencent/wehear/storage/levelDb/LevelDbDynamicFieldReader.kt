/*
 * Reads dynamic entity properties that a LevelDB store holds as text, one key per property, built
 * by getFinalColumnKey from the entity's row key and the property name. Each getter fetches the
 * bytes, turns them into a String, and then returns the text, parses a number or boolean, or
 * decodes JSON with the injected Moshi. A missing value gives null or the caller's default, and so
 * does a blank one in every getter except getString. A failed numeric parse is logged and also
 * falls back to the default.
 */
package com.tencent.wehear.storage.levelDb

import app.activity.LogTagOwner
import app.central.AppLoggers
import app.central.Logger2
import app.data2.EntityPropertyReader
import app.di.ServiceKeys
import app.util2.CommonUtils
import com.github.hf.leveldb.LevelDB
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import text.getFinalColumnKey

class LevelDbDynamicFieldReader(private val db: LevelDB) : EntityPropertyReader, KoinComponent, LogTagOwner {
    private val fileStore: Logger2 by inject(ServiceKeys.common)
    /**
     * Moshi instance from Koin; getValue and getList use it to decode JSON values.
     */
    private val moshi: Moshi by inject()

    /**
     * Returns the stored text unchanged, so a stored empty or blank value comes back as that
     * string rather than null.
     */
    override fun getString(entity: DynamicEntityWithAutoRead, table: String, property: String): String? {
        val key = getFinalColumnKey(CommonUtils.buildRowKey(entity), property)
        val bytes = db.get(key.toByteArray())
        if (bytes != null) {
            return String(bytes)
        }
        return null
    }

    /**
     * Decodes the stored text as JSON into clazz; because of nullSafe, the JSON literal null gives
     * null. Malformed JSON throws from fromJson straight to the caller, since nothing here catches
     * it.
     */
    override fun <T> getValue(entity: DynamicEntityWithAutoRead, table: String, property: String, clazz: Class<T>): T? {
        val key = getFinalColumnKey(CommonUtils.buildRowKey(entity), property)
        val bytes = db.get(key.toByteArray())
        val str = if (bytes != null) String(bytes) else null
        if (str == null || str.isBlank()) {
            return null
        }
        return moshi.adapter(clazz).nullSafe().fromJson(str)
    }

    override fun getInt(entity: DynamicEntityWithAutoRead, table: String, property: String, defaultValue: Int): Int {
        val key = getFinalColumnKey(CommonUtils.buildRowKey(entity), property)
        val bytes = db.get(key.toByteArray())
        val str = if (bytes != null) String(bytes) else null
        if (str == null || str.isBlank()) {
            return defaultValue
        }
        // Text that is not a whole decimal Int, such as "12.5" or "3000000000", throws in toInt,
        // is logged and yields defaultValue.
        return try {
            str.toInt()
        } catch (e: Throwable) {
            AppLoggers.getDefaultLogger().error(TAG, "kv readInt failed. ", e)
            defaultValue
        }
    }

    override fun getFloat(entity: DynamicEntityWithAutoRead, table: String, property: String, defaultValue: Float): Float {
        val key = getFinalColumnKey(CommonUtils.buildRowKey(entity), property)
        val bytes = db.get(key.toByteArray())
        val str = if (bytes != null) String(bytes) else null
        if (str == null || str.isBlank()) {
            return defaultValue
        }
        // Text like "abc" fails to parse, is logged and yields defaultValue, while exponent forms
        // parse: "1e3" gives 1000.0.
        return try {
            str.toFloat()
        } catch (e: Throwable) {
            AppLoggers.getDefaultLogger().error(TAG, "kv readFloat failed. ", e)
            defaultValue
        }
    }

    override fun getBoolean(entity: DynamicEntityWithAutoRead, table: String, property: String, defaultValue: Boolean): Boolean {
        val key = getFinalColumnKey(CommonUtils.buildRowKey(entity), property)
        val bytes = db.get(key.toByteArray())
        val str = if (bytes != null) String(bytes) else null
        if (str == null || str.isBlank()) {
            return defaultValue
        }
        // toBoolean does not throw: only "true", in any letter case, gives true, and any other
        // text such as "1" or "yes" gives false rather than defaultValue.
        return try {
            str.toBoolean()
        } catch (e: Throwable) {
            AppLoggers.getDefaultLogger().error(TAG, "kv readBool failed. ", e)
            defaultValue
        }
    }

    override fun getLong(entity: DynamicEntityWithAutoRead, table: String, property: String, defaultValue: Long): Long {
        var str: String? = null
        val key = getFinalColumnKey(CommonUtils.buildRowKey(entity), property)
        val bytes = db.get(key.toByteArray())
        if (bytes != null) {
            str = String(bytes)
        }
        if (str == null || str.isBlank()) {
            return defaultValue
        }
        // Values outside the Long range, such as "9223372036854775808", fail in toLong and yield
        // defaultValue after logging.
        return try {
            str.toLong()
        } catch (e: Throwable) {
            AppLoggers.getDefaultLogger().error(TAG, "kv readString failed. ", e)
            defaultValue
        }
    }

    override fun <T> getList(entity: DynamicEntityWithAutoRead, table: String, property: String, clazz: Class<T>): List<T>? {
        var str: String? = null
        val key = getFinalColumnKey(CommonUtils.buildRowKey(entity), property)
        val bytes = db.get(key.toByteArray())
        if (bytes != null) {
            str = String(bytes)
        }
        if (str != null && !str.isBlank()) {
            // Builds the type List<clazz> so that Moshi uses a list adapter; with clazz String,
            // the text ["a","b"] decodes to a two-element list.
            return moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, clazz)).nullSafe().fromJson(str)
        }
        return null
    }
}
