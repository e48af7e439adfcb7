package app.data2

interface PersistableEntity {
    
    /**
     * Defaults to the lowercased simple class name, so renaming the class renames its table.
     */
    fun tableName(): String {
        return javaClass.simpleName.lowercase()
    }
    
    fun eachField(writer: EntityWriter)
    
    fun writeAssignedFieldTo(writer: EntityWriter)
    
    val primaryKey: String
        get() = "id"
    
    val primaryKeyValue: Long
        get() = -1
}
