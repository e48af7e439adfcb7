/*
 * Room DAO that reads one account by id; getAccount forwards to the query and yields null when no
 * row matches.
 */
package app.storage.dao

import androidx.room.Dao
import androidx.room.Query
import com.tencent.wehear.core.storage.entity.Account

@Dao
abstract class AccountDao {

    @Query("SELECT * FROM account WHERE id = :id")
    abstract fun findAccountById(id: Long): Account?

    fun getAccount(id: Long): Account? = findAccountById(id)
}
