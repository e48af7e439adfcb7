package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * SQLDelight queries for send tokens: select all, insert by uuid, and delete by id, all inside
 * transactions.
 */
interface SendTokenQueries : Transacter {
    fun selectAll(): Query<SendToken>

    fun insertUuid(uuid: String)

    fun deleteById(id: Long)
}
