package app.db.adapter

import android.app.Application
import app.central.Logger2
import app.di.ServiceKeys
import app.logger.DefaultLogger
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.tencent.weread.ds.hear.voip.room.AudioParam
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the database needs no app start
class HearDatabaseTest {

    @Before
    fun logger() {
        startKoin { modules(module { single<Logger2>(ServiceKeys.common) { DefaultLogger() } }) }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun sketchWrittenThroughHearDatabaseReadsBackAfterReopen() {
        val app = RuntimeEnvironment.getApplication()
        val first = AndroidSqliteDriver(HearDatabase.Schema, app, "hear-test.db")
        val db = HearDatabase.factory(first) as CombineHearDatabase
        db.shelfService.insertTrackSketch("album-1", "room-1", "track-1", listOf(7L, 8L), 42L, null, "draft", 1000L, 0)
        val id = db.shelfService.selectSketchIdByTrack("track-1").executeAsOne()
        db.shelfService.updateAudioParam(AudioParam(44100, 2, 20), id)
        first.close()

        val reopened = CombineHearDatabase(AndroidSqliteDriver(HearDatabase.Schema, app, "hear-test.db"))
        val sketch = reopened.trackSketchQueries.selectTrackSketch(id).executeAsOne()
        assertEquals(listOf(7L, 8L), sketch.invite_vid_list)
        assertEquals(44100, sketch.audio_param!!.sampleRate)
        assertEquals(2, sketch.audio_param!!.channels)
        assertEquals("draft", sketch.title)
    }

    @Test
    fun deletingTheOnlySketchReportsOneChange() {
        val db = HearDatabase.factory(AndroidSqliteDriver(HearDatabase.Schema, RuntimeEnvironment.getApplication(), "hear-changes.db")) as CombineHearDatabase
        db.shelfService.insertTrackSketch("album-1", "room-1", "track-1", listOf(7L), 42L, null, "draft", 1000L, 0)
        db.shelfService.deleteSketch("track-1")
        assertEquals(1L, db.trackSketchQueries.changes().executeAsOne())
    }

    @Test
    fun updatingASendFlagKeepsTheRowWithTheNewFlag() {
        val db = HearDatabase.factory(AndroidSqliteDriver(HearDatabase.Schema, RuntimeEnvironment.getApplication(), "hear-flag.db")) as CombineHearDatabase
        db.statService.insertSendState(true, null, 1, "review-1")
        val id = db.statService.selectIdByRemoteId(1, "review-1").executeAsOne()
        db.statService.updateBoolFlag(id, false)
        assertEquals(false, db.statService.selectById(id).executeAsOne().boolFlag)
    }
}
