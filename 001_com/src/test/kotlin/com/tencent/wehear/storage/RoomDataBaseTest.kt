package com.tencent.wehear.storage

import androidx.room.Room
import androidx.room.util.TableInfo
import app.storage.migration.Migration61To62
import com.tencent.wehear.core.storage.entity.SyncKey
import com.tencent.wehear.core.storage.entity.generateId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the databases need no app start
class RoomDataBaseTest {

    private val context = RuntimeEnvironment.getApplication()

    private inline fun <reified T : androidx.room.RoomDatabase> open(name: String): T =
        Room.databaseBuilder(context, T::class.java, name).allowMainThreadQueries().build()

    @Test
    fun personalDataIsKeptAcrossReopen() {
        open<PersonalDataBase>("wehear-1.db").apply {
            syncKeyDao().insertSyncKey(SyncKey(7, 1234, 3, 10))
            syncKeyDao().insertSyncKey(SyncKey(8, 1, 0, 0))
            syncKeyDao().deleteSyncKey(8)
            close()
        }
        val db = open<PersonalDataBase>("wehear-1.db")
        val key = db.syncKeyDao().findSyncKeyById(7)!!
        assertEquals(1234L, key.syncKey)
        assertEquals(3, key.maxIdx)
        assertNull(db.syncKeyDao().findSyncKeyById(8))
        db.close()
    }

    @Test
    fun audioOffsetAccumulatesAcrossReopen() {
        open<AudioDataBase>("wehear-audio.db").apply {
            audioLocalInfoDao().saveAudioLocalInfo(1L, generateId("t1"), "tts", "/a.mp3", false, 1000L)
            close()
        }
        val db = open<AudioDataBase>("wehear-audio.db")
        db.audioLocalInfoDao().saveAudioLocalInfo(1L, generateId("t1"), "tts", "/a.mp3", false, 500L)
        val info = db.audioLocalInfoDao().findAudioLocalInfoByTrackId("t1", "tts", false)!!
        assertEquals(1500L, info.currentOffset)
        assertEquals("/a.mp3", info.filePath)
        db.close()
    }

    /** A track's cache cleared (its local info deleted with its file, DeleteAudioCache*): the next save starts the file again. */
    @Test
    fun aDeletedAudioLocalInfoStartsItsFileAgain() {
        val dao = open<AudioDataBase>("wehear-audio-del.db").audioLocalInfoDao()
        val info = dao.saveAudioLocalInfo(1L, generateId("t1"), "tts", "/a.mp3", false, 1000L)
        dao.deleteAudioLocalInfoById(info.id)
        assertEquals(500L, dao.saveAudioLocalInfo(1L, generateId("t1"), "tts", "/a.mp3", false, 500L).currentOffset)
    }

    /** A database upgraded to 61 from before member_history existed: 61 to 62 makes the table with giftId and status. */
    @Test
    fun migration61To62MakesAMissingMemberHistoryAsANewDatabaseHasIt() {
        val db = open<PersonalDataBase>("wehear-61.db").openHelper.writableDatabase
        db.execSQL("DROP TABLE member_history")
        Migration61To62().migrate(db)
        val fresh = open<PersonalDataBase>("wehear-62.db").openHelper.writableDatabase
        assertEquals(TableInfo.read(fresh, "member_history"), TableInfo.read(db, "member_history"))
    }
}
