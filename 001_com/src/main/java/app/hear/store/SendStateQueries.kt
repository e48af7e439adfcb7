/*
 * Declares the send state table statements; rows are found either by id or by remoteId, and
 * selectIdByRemoteId also needs the type.
 */
package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface SendStateQueries : Transacter {
  fun selectById(id: Long): Query<SendState>

  fun selectAllWithBoolFlag(): Query<SelectAllWithBoolFlag>

  fun selectSendState(id: Long): Query<Int>

  /**
   * Besides the id, it takes oldSendState, the state the caller expects the row to hold.
   */
  fun updateSendState(sendState: Int, id: Long, oldSendState: Int)

  fun updateBoolFlag(id: Long, boolFlag: Boolean?)

  fun updateBoolFlagByRemoteId(boolFlag: Boolean?, sendState: Int, remoteId: String)

  fun selectIdByRemoteId(type: Int, remoteId: String): Query<Long>

  fun insertSendState(
    boolFlag: Boolean?,
    longFlag: Long?,
    type: Int,
    remoteId: String
  )

  fun selectCount(): Query<Long>
}
