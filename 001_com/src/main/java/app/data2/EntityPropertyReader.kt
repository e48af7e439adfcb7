/*
 * Declares typed reads of one field of a DynamicEntityWithAutoRead, addressed by table name and
 * field name. Implementations supply the seven abstract getters. Every read* method has a default
 * body that only forwards to one of them with its arguments unchanged, so the aliases need no
 * overriding. getFloat is the one getter with no read alias.
 */
package app.data2

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead

interface EntityPropertyReader {
    
    /**
     * The Int, Long, Float and Boolean getters return non-null values and take defaultValue from
     * the caller; when the default is returned is up to each implementation.
     */
    fun getInt(
        entity: DynamicEntityWithAutoRead,
        tableName: String,
        fieldName: String,
        defaultValue: Int
    ): Int
    
    fun getLong(
        entity: DynamicEntityWithAutoRead,
        tableName: String,
        fieldName: String,
        defaultValue: Long
    ): Long
    
    fun getFloat(
        entity: DynamicEntityWithAutoRead,
        tableName: String,
        fieldName: String,
        defaultValue: Float
    ): Float
    
    fun getBoolean(
        entity: DynamicEntityWithAutoRead,
        tableName: String,
        fieldName: String,
        defaultValue: Boolean
    ): Boolean
    
    /**
     * getString takes no default and returns String?, so callers of it and of its aliases must
     * handle null.
     */
    fun getString(
        entity: DynamicEntityWithAutoRead,
        tableName: String,
        fieldName: String
    ): String?
    
    fun <T> getList(
        entity: DynamicEntityWithAutoRead,
        tableName: String,
        fieldName: String,
        valueType: Class<T>
    ): List<T>?
    
    fun <T> getValue(
        entity: DynamicEntityWithAutoRead,
        tableName: String,
        fieldName: String,
        valueType: Class<T>
    ): T?

    // The calls above under the names most entities use; readObject, readValue and readField all
    // read a value.
    fun readInt(entity: DynamicEntityWithAutoRead, tableName: String, fieldName: String, defaultValue: Int): Int =
        getInt(entity, tableName, fieldName, defaultValue)
    fun readLong(entity: DynamicEntityWithAutoRead, tableName: String, fieldName: String, defaultValue: Long): Long =
        getLong(entity, tableName, fieldName, defaultValue)
    fun readBoolean(entity: DynamicEntityWithAutoRead, tableName: String, fieldName: String, defaultValue: Boolean): Boolean =
        getBoolean(entity, tableName, fieldName, defaultValue)
    fun readString(entity: DynamicEntityWithAutoRead, tableName: String, fieldName: String): String? =
        getString(entity, tableName, fieldName)
    fun <T> readList(entity: DynamicEntityWithAutoRead, tableName: String, fieldName: String, valueType: Class<T>): List<T>? =
        getList(entity, tableName, fieldName, valueType)
    fun <T> readObject(entity: DynamicEntityWithAutoRead, tableName: String, fieldName: String, valueType: Class<T>): T? =
        getValue(entity, tableName, fieldName, valueType)
    fun <T> readValue(entity: DynamicEntityWithAutoRead, tableName: String, fieldName: String, valueType: Class<T>): T? =
        getValue(entity, tableName, fieldName, valueType)
    fun <T> readField(entity: DynamicEntityWithAutoRead, tableName: String, fieldName: String, valueType: Class<T>): T? =
        getValue(entity, tableName, fieldName, valueType)
    /**
     * Without a Class argument this readField overload resolves to getString, so leaving out
     * valueType yields a String? rather than a typed value.
     */
    fun readField(entity: DynamicEntityWithAutoRead, tableName: String, fieldName: String): String? =
        getString(entity, tableName, fieldName)

    /**
     * read forwards to getString as well, so read, readString and the untyped readField give the
     * same result for the same arguments.
     */
    fun read(entity: DynamicEntityWithAutoRead, tableName: String, fieldName: String): String? =
        getString(entity, tableName, fieldName)
}
