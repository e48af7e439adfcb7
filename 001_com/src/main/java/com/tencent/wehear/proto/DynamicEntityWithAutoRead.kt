package com.tencent.wehear.proto

/**
 * A DynamicEntity that takes a DynamicReader and can tell which fields are assigned.
 */
interface DynamicEntityWithAutoRead : DynamicEntity {
    fun setDynamicReader(reader: DynamicReader)
    fun isAssigned(fieldName: String): Boolean
    override fun eachField(visitor: DynamicFieldVisitor)
    override fun writeAssignedFieldTo(visitor: DynamicFieldVisitor)
}
