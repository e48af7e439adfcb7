/*
 * Entity contract whose properties are filled from a supplied EntityPropertyReader and which
 * reports whether a named property was assigned. The primary key defaults to "id" with value -1.
 */
package com.tencent.weread.component.seed

import app.data2.EntityPropertyReader
import app.data2.PersistableEntity

interface DynamicEntityWithAutoRead : PersistableEntity {
    fun setDynamicReader(payload: EntityPropertyReader)
    fun isAssigned(property: String): Boolean

    override fun tableName(): String = super.tableName()
    override fun getPrimaryKey(): String = "id"
    override fun getPrimaryKeyValue(): Long = -1

    /** The defaults above, for entities that override them and still call them. */
    object DefaultKeys {
        fun getPrimaryKey2(entity: DynamicEntityWithAutoRead): String = "id"
        fun getPrimaryKeyValue2(entity: DynamicEntityWithAutoRead): Long = -1
        /**
         * Lowercases the runtime class's simple name, so an implementing class named BookEntity
         * yields bookentity.
         */
        fun tableName2(entity: DynamicEntityWithAutoRead): String = entity.javaClass.simpleName.lowercase()
    }
}
