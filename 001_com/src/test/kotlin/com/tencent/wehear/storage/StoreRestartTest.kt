package com.tencent.wehear.storage

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import app.central.AccountManager
import app.di.ServiceKeys
import com.tencent.wehear.business.album.AlbumActivity
import com.tencent.wehear.core.storage.entity.Account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** What the app stored is read back from its files after a restart (the account's scope and database closed). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreRestartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun theAccountAndTheAlbumsTracksAreReadBackAfterARestart() {
        val album = api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", "简介")
        val tracks = listOf("第一章 启程", "第二章 夜航").map { api.state.addTrack(album, it, 600_000L) }
        AppHost.signInAsGuest()
        AppHost.online()
        // The album page stores the album's tracks in the account's database.
        AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", album.albumId))
        AppHost.settle(2000)
        val accounts = GlobalContext.get().get<AccountManager>()
        val before = accounts.getCurrentAccount()!!
        val vid = before.get<Account>().vid
        before.close()
        val restored = restart(accounts)
        assertEquals(vid, restored.get<Account>().vid)
        val database = restored.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase)
        val titles = runBlocking(Dispatchers.IO) { database.trackDao().getTracksByIds(tracks.map { it.trackId }).map { it.title } }
        assertEquals(tracks.map { it.title }.toSet(), titles.toSet())
    }

    @Test
    fun anAccountsDatabaseOfThePreviousVersionIsUpgradedKeepingItsRows() {
        AppHost.signInAsGuest()
        val accounts = GlobalContext.get().get<AccountManager>()
        val before = accounts.getCurrentAccount()!!
        val file = AppHost.app.getDatabasePath("wehear-${before.get<Account>().vid}.db")
        before.get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase).openHelper.writableDatabase
        before.close()
        // The file as version 62 left it: without the tables version 63 brought back, with a row of its own.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use {
            listOf("Album", "Track", "Subscribe").forEach { table -> it.execSQL("DROP TABLE `$table`") }
            it.execSQL("INSERT INTO member_history (name, time, price) VALUES ('月卡', 1, 1800)")
            it.version = 62
        }
        val database = restart(accounts).get<PersonalDataBase>(ServiceKeys.loginScopeRoomDatabase)
        // The app's migrations bring it to 63 in place: the row stays, and the track table is there again.
        database.query("SELECT name FROM member_history", null).use { assertTrue(it.moveToFirst()); assertEquals("月卡", it.getString(0)) }
        assertEquals(emptyList<Any>(), runBlocking(Dispatchers.IO) { database.trackDao().getTracksByIds(listOf("1")) })
    }

    /** After the process ended (the account's scope closed, and its database with it), the next start restores the signed-in account from what was stored, as the app's start does. */
    private fun restart(accounts: AccountManager): org.koin.core.scope.Scope {
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val restoring = GlobalScope.async { accounts.observeAccount(true).await() }
        while (!restoring.isCompleted) AppHost.settle(100)
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        return restoring.getCompleted()
    }
}
