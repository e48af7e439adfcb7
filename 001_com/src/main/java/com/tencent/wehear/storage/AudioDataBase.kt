package com.tencent.wehear.storage

import app.actions.AppDatabase
import app.storage.dao.AudioLocalInfoDao

/**
 * Abstract, so a concrete subclass must supply the audio DAO.
 */
abstract class AudioDataBase : AppDatabase() {
    abstract fun audioLocalInfoDao(): AudioLocalInfoDao
}
