package app.data2

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead

/**
 * Reads one field of an entity, addressed by table name and field name.
 */
interface EntityPropertyReader {
    
    /**
     * Primitive getters take a caller-supplied default, while getString, getList and getValue
     * return nullable results instead.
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
}
