package com.tencent.wehear.storage

import androidx.room.RoomDatabase as AppDatabase
import app.storage.dao.AudioLocalInfoDao

/**
 * Abstract, so a concrete subclass must supply the audio DAO.
 */
abstract class AudioDataBase : AppDatabase() {
    abstract fun audioLocalInfoDao(): AudioLocalInfoDao
}
