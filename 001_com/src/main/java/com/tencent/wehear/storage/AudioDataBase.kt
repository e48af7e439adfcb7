/*
 * Room database exposing the DAO for local audio info records.
 */
package com.tencent.wehear.storage

import androidx.room.RoomDatabase
import app.storage.dao.AudioLocalInfoDao

abstract class AudioDataBase : RoomDatabase() {
    abstract fun audioLocalInfoDao(): AudioLocalInfoDao
}
