package app.data2

interface EntityWriter {
    
    fun onStart()
    
    fun onVersionChange(version: Int)
    
    /**
     * valueType is passed explicitly because T is erased at runtime.
     */
    fun <T> putValue(
        entity: PersistableEntity,
        tableName: String,
        fieldName: String,
        value: T,
        valueType: Class<T>
    )
}
