/*
 * Declares the offline request statements; the link, last-time and delete statements act on a
 * whole collection of ids at once, while the error count changes one row at a time.
 */
package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface OfflineReqQueries : Transacter {
  fun updateErrorCount(errorCount: Int, id: Long)

  fun updateLinkByIds(link: Long, ids: Collection<Long>)

  fun updateLastTimeByIds(lastTime: Long, ids: Collection<Long>)

  fun deleteByIds(ids: Collection<Long>)

  fun selectAllReq(): Query<SelectAllChatReq>

  fun selectByType(type: Int): Query<OfflineReq>

  fun selectIdByType(type: Int): Query<Long>
}
