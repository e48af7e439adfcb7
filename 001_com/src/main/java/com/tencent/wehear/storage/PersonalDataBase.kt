/*
 * Room database that puts the album, track, subscription, play record, member history, sync key,
 * offline info and speech-related DAOs behind abstract accessors. Callers reach each DAO through
 * an instance of this database, so the DAOs share its connection. Track STT data has two
 * accessors: a plain DAO and a separate upsert DAO.
 */
package com.tencent.wehear.storage

import androidx.room.RoomDatabase
import app.storage.dao.AlbumDao
import app.storage.dao.AlbumPlayRecordDao
import app.storage.dao.MemberHistoryDao
import app.storage.dao.SubscribeDao
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackDao
import app.storage.dao.TrackOfflineInfoDao
import app.storage.dao.TrackSTTDao
import app.storage.dao.TrackSTTUpsertDao
import app.storage.dao.TtsBagDao

abstract class PersonalDataBase : RoomDatabase() {
    abstract fun albumPlayRecordDao(): AlbumPlayRecordDao

    abstract fun memberHistoryDao(): MemberHistoryDao

    abstract fun trackOfflineInfoDao(): TrackOfflineInfoDao

    abstract fun syncKeyDao(): SyncKeyDao

    abstract fun trackSTTDao(): TrackSTTDao

    abstract fun trackSTTUpsertDao(): TrackSTTUpsertDao

    abstract fun ttsBagDao(): TtsBagDao

    abstract fun albumDao(): AlbumDao

    abstract fun trackDao(): TrackDao

    abstract fun subscribeDao(): SubscribeDao
}
