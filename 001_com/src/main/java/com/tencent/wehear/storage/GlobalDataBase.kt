/*
 * Room database whose only accessor is the account DAO.
 */
package com.tencent.wehear.storage

import androidx.room.RoomDatabase
import app.storage.dao.AccountDao

abstract class GlobalDataBase : RoomDatabase() {
    abstract fun accountDao(): AccountDao
}
