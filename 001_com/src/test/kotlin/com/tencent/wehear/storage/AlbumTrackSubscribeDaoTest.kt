package com.tencent.wehear.storage

import androidx.room.Room
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.SubscribeEntity
import com.tencent.wehear.core.storage.entity.TrackEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the databases need no app start
class AlbumTrackSubscribeDaoTest {

    private fun open(): PersonalDataBase =
        Room.databaseBuilder(RuntimeEnvironment.getApplication(), PersonalDataBase::class.java, "wehear-2.db")
            .allowMainThreadQueries().build()

    private fun album(id: String, count: Int) = AlbumEntity().apply { albumId = id; name = "n$id"; trackCount = count }

    @Test
    fun albumUpsertKeepsLocalListenTime() {
        open().apply {
            albumDao().upsert(album("a1", 3))
            albumDao().updateLastListenTime(AlbumEntity.toId("a1"), 500L)
            albumDao().upsert(album("a1", 5))
            close()
        }
        val db = open()
        assertEquals(5, db.albumDao().getTrackCount(AlbumEntity.toId("a1")))
        assertEquals(500L, db.albumDao().maxLastListenTime())
        db.close()
    }

    @Test
    fun tracksAreCountedAndDeletedByAlbum() {
        val db = open()
        db.trackDao().upsert(TrackEntity("t1", "a1", "one"))
        db.trackDao().upsert(TrackEntity("t2", "a1", "two", duration = 90L))
        db.trackDao().upsert(TrackEntity("t3", "a2", "three"))
        assertEquals(2, db.trackDao().countByAlbum(AlbumEntity.toId("a1")))
        assertEquals(90L, db.trackDao().getTracksByIds(listOf("t2", "t3")).first { it.trackId == "t2" }.duration)
        db.trackDao().deleteByAlbum(AlbumEntity.toId("a1"))
        assertNull(db.trackDao().getTrack(TrackEntity.toId("t1")))
        assertEquals("three", db.trackDao().getTrack(TrackEntity.toId("t3"))!!.title)
        db.close()
    }

    @Test
    fun pendingRemovalIsLeftOutOfTheCount() {
        val db = open()
        db.subscribeDao().insert(SubscribeEntity("a1", AlbumEntity.toId("a1"), updateTime = 10L))
        db.subscribeDao().insert(SubscribeEntity("a2", AlbumEntity.toId("a2"), updateTime = 11L))
        db.subscribeDao().updateStatus(listOf(SubscribeEntity.toId("a1")), 2, 0L)
        assertEquals(1, db.subscribeDao().count())
        assertEquals(11L, db.subscribeDao().maxUpdateTime())
        db.subscribeDao().deleteByIds(listOf(SubscribeEntity.toId("a2")))
        assertEquals(0, db.subscribeDao().count())
        db.close()
    }
}
