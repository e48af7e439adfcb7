package com.tencent.wehear.module.audio

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.view.KeyEvent
import audio.notification.AudioNotificationManager
import com.tencent.wehear.R
import com.facebook.react.bridge.JavaOnlyMap
import com.tencent.wehear.reactnative.modules.CallNativeMethodWithoutCallback
import com.tencent.wehear.business.album.AlbumActivity
import com.tencent.wehear.ui.dialog.BecomeMemberDialog
import org.robolectric.Shadows.shadowOf
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Bundle
import androidx.work.WorkInfo
import androidx.work.WorkManager
import android.support.v4.media.session.PlaybackStateCompat
import app.central.AccountManager
import app.audio.fetch.AudioFetcher
import app.audio.fetch.AudioFileCache
import app.audio.fetch.AudioRangeCache
import audio.playback.AudioService2
import audio.playback.AudioTrackRequest
import okhttp3.OkHttpClient
import okio.buffer
import okio.sink
import app.writeKV
import app.central.MemberRepository
import app.util2.CommonUtils
import android.os.SystemClock
import com.tencent.wehear.audio.service.AudioService
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.service.AlbumLocalService
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport
import org.robolectric.shadows.ShadowMediaCodec
import android.media.MediaFormat
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import of.AppScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.ServerState
import start.AppHost
import start.OwnApiServer
import start.pcmWav
import start.StartRunner
import start.ttsModelZip

/** Playback in the app's audio service, run from the start (StartRunner.Host: the manifest's Application and services, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AudioPlaybackStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aTrackPlaysPausesSeeksAndChangesSpeedInTheServiceAndTheSessionFollows() = withCatalogue { track ->
        val (service, commands) = audioServiceOfGuest()
        commands.onPlayFromMediaId(track.trackId, Bundle().apply { putString("albumId", track.album.albumId) })
        awaitState(service) { it.state == PlaybackStateCompat.STATE_PLAYING && it.extras?.getString("mediaId") == track.trackId }
        commands.onSeekTo(240_000)
        awaitState(service) { it.state == PlaybackStateCompat.STATE_PLAYING && it.position >= 240_000 }
        commands.onCustomAction("com.wehear.audio.speed", Bundle().apply { putFloat("speed", 1.5f) })
        awaitState(service) { it.playbackSpeed == 1.5f }
        commands.onPause()
        awaitState(service) { it.state == PlaybackStateCompat.STATE_PAUSED && it.position >= 240_000 }
    }

    @Test
    fun theSleepTimerPausesPlaybackWhenItRunsOut() = withCatalogue { track ->
        val (service, commands) = audioServiceOfGuest()
        commands.onPlayFromMediaId(track.trackId, Bundle().apply { putString("albumId", track.album.albumId) })
        awaitState(service) { it.state == PlaybackStateCompat.STATE_PLAYING }
        commands.onSeekTo(240_000)
        awaitState(service) { it.state == PlaybackStateCompat.STATE_PLAYING && it.position >= 240_000 }
        // Robolectric's AudioTrack, paced here at twice the speed of play, plays a track out in less clock time than
        // any usual timer: the timer ends at the next millisecond, and the next rendered buffer stops playback.
        commands.onCustomAction("com.wehear.audio.timedOff", Bundle().apply { putLong("timedOff", SystemClock.elapsedRealtime() + 1) })
        awaitState(service) { it.state == PlaybackStateCompat.STATE_PAUSED }
        assertEquals(-1L, service.timedOff)
    }

    @Test
    fun theNextTrackIsPreloadedAndASecondPlayReadsTheRangeCache() {
        val album = api.state.addAlbum("Album one", "Author", "")
        val one = api.state.addTrack(album, "Track one", 300_000, audio = pcmWav(300))
        val two = api.state.addTrack(album, "Track two", 300_000, audio = pcmWav(300))
        val (service, commands) = audioServiceOfGuest()
        commands.onPlayFromMediaId(one.trackId, Bundle().apply { putString("albumId", album.albumId) })
        awaitState(service) { it.state == PlaybackStateCompat.STATE_PLAYING && it.extras?.getString("mediaId") == one.trackId }
        // The album page's PreloadAlbums sends this through AudioServiceConnection.preload.
        commands.onCommand("COMMEND_PRELOAD", Bundle().apply { putString("albumId", album.albumId); putString("trackId", two.trackId) }, null)
        // Track one's player has fetched it whole: the range cache keeps it under filesDir/audio/dist; and the
        // preload has asked for track two's audio while one plays.
        val dist = File(service.filesDir, "audio/dist")
        for (i in 0 until 100) { if (dist.list()?.any { one.trackId in it } == true && "GET /media/${two.trackId} 200" in api.state.calls) break; AppHost.settle(100) }
        assertEquals(listOf("GET /media/${one.trackId} 200", "GET /media/${two.trackId} 200"), api.state.calls.filter { "/media/" in it })
        commands.onSeekTo(299_500)
        // One plays out, the album goes on to two, and two plays out too.
        awaitState(service) { it.state == PlaybackStateCompat.STATE_STOPPED && it.extras?.getString("mediaId") == two.trackId && it.position >= 299_000 }
        // Played again with the sleep timer's "end of this track" (timedOff -2): one plays out from the cache, within
        // one wait, and playback stops there, so its last state stays.
        commands.onPlayFromMediaId(one.trackId, Bundle().apply { putString("albumId", album.albumId); putLong("timedOff", -2) })
        awaitState(service) { it.state == PlaybackStateCompat.STATE_STOPPED && it.extras?.getString("mediaId") == one.trackId && it.position >= 299_000 }
        // The second play of track one reads the cache: no further request for its audio.
        assertEquals(1, api.state.calls.count { it == "GET /media/${one.trackId} 200" })
    }

    /** A download the range cache kept as two back-to-back ranges (end-exclusive in its index) is taken up again from
     *  them when the cache is built anew, its index kept. */
    @Test
    fun aDownloadKeptInTwoBackToBackRangesIsTakenUpFromTheRangeCache() {
        val files = AudioFileCache.getInstance(AppHost.app)
        val tmp = File(files.cacheDir, "tmp/1").apply { mkdirs() }
        File(tmp, "key.tmp").writeBytes(ByteArray(2_000))
        File(tmp, "key.index").sink().buffer().use { it.writeInt(AudioRangeCache.INDEX_MAGIC).writeLong(2_000).writeLong(0).writeLong(1_000).writeLong(1_000).writeLong(2_000) }
        val fetcher = object : AudioFetcher() { override fun checkPreconditions() = 0; override val httpClient = OkHttpClient() }
        val provider = object : AudioService2 {
            override fun fetchAudio(withCaching: Boolean, canRetry: Boolean, quality: Int, caching: (AudioTrackRequest) -> Boolean): AudioTrackRequest = error("no fetch")
            override fun isDownloaded(chapterIndex: Int, searchCache: Boolean, modelName: String) = false
            override fun isReady() = true
        }
        val cache = files.getOrCreateItem(fetcher, provider, AudioTrackRequest("album", "track", audioUniqueKey = "key", chapterIndex = 0, segmentIndex = 0))
        assertEquals(listOf(0L to 1_000L, 1_000L to 2_000L), generateSequence(cache.firstRange) { it.link }.map { it.start to it.end }.toList())
        assertTrue(File(tmp, "key.index").exists())
    }

    @Test
    fun aPausedTracksProgressIsReportedToTheServer() = withCatalogue { track ->
        val (service, commands) = audioServiceOfGuest()
        // The album page a track is played from has read the member state on the main thread (PayServiceImpl needs it).
        CommonUtils.getAppScope().get<MemberRepository>()
        commands.onPlayFromMediaId(track.trackId, Bundle().apply { putString("albumId", track.album.albumId) })
        awaitState(service) { it.state == PlaybackStateCompat.STATE_PLAYING }
        commands.onSeekTo(150_000)
        awaitState(service) { it.state == PlaybackStateCompat.STATE_PLAYING && it.position >= 150_000 }
        commands.onPause()
        awaitState(service) { it.state == PlaybackStateCompat.STATE_PAUSED }
        // The pause records the listen time and progress with the host, whose ListenReporter reports them (POST /report/listen).
        val reported = { api.state.reports.filter { it.path == "/report/listen" }.flatMap { Json.parseToJsonElement(it.body).jsonObject["albumIds"]!!.jsonArray }.map { it.jsonObject } }
        for (i in 0 until 100) { if (reported().any { it["trackProgress"]!!.jsonPrimitive.int >= 50 }) break; AppHost.settle(100) }
        val item = reported().last()
        assertEquals(track.trackId, item["trackId"]!!.jsonPrimitive.content)
        assertEquals(track.album.albumId, item["albumId"]!!.jsonPrimitive.content)
        assertTrue("$item", item["trackProgress"]!!.jsonPrimitive.int >= 50)
    }

    @Test
    fun playingAnAlbumTakesItsProgressFromTheServerAndTheAlbumResumesThere() {
        val album = api.state.addAlbum("Album one", "Author", "")
        val one = api.state.addTrack(album, "Track one", 300_000, audio = pcmWav(300))
        val two = api.state.addTrack(album, "Track two", 300_000, audio = pcmWav(300))
        audioServiceOfGuest()
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!
        // Another device of the account has listened to track two up to 40 % and reported it.
        val item = buildJsonObject {
            put("albumId", album.albumId); put("trackId", two.trackId); put("trackProgress", 40); put("listenTime", 120)
            put("deviceId", "another-device"); put("timestamp", System.currentTimeMillis() / 1000)
        }
        api.state.reports.add(ServerState.Report("/report/listen", account.get<Account>().vid, buildJsonObject { put("albumIds", JsonArray(listOf(item))) }.toString()))
        // The album page it is played from has read the member state on the main thread.
        CommonUtils.getAppScope().get<MemberRepository>()
        // Played from the host (PlayRequestHandler): the album's last progress is synced from the server.
        GlobalContext.get().get<AudioServiceConnection>().play2(one.trackId, Bundle().apply { putString("albumId", album.albumId) })
        val latest = { runBlocking { account.get<AlbumLocalService>().queryLatestPlayRecord(album.albumId) }?.albumPlayRecord }
        for (i in 0 until 100) { if (latest()?.trackId == two.trackId) break; AppHost.settle(100) }
        assertTrue(api.state.calls.toString(), api.state.calls.any { it.startsWith("GET /track/lastprogress 200") })
        assertEquals(two.trackId, latest()?.trackId)
        assertEquals(120_000L, latest()?.elapsedTime)
    }

    @Test
    fun listeningTheAudioServiceKeptWithoutItsHostIsReportedOnceTheAppConnectsToIt() = withCatalogue { track ->
        audioServiceOfGuest()
        CommonUtils.getAppScope().get<MemberRepository>() // read on the main thread, as by the album page
        val vid = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<Account>().vid
        AppHost.settle(500) // the services' own first flush (on their host's bind) is over
        // What the audio service saved (LossDataWriteBackTask) of a listening its host took no more: the app's process had died.
        val kept = AlbumListenInfo(albumId = track.album.albumId, trackId = track.trackId, listenTime = 90_000, isPaid = false, progress = 30, localTime = System.currentTimeMillis())
        writeKV(KVLossInfo(vid).apply { setLossAlbumListenTime(listOf(kept)) }, false)
        // The app, started again, connects anew to its audio service, which writes the kept listening back to the app's reporter.
        AudioServiceConnection(AppHost.app, ComponentName(AppHost.app, WeHearAudioService::class.java))
        val pending = { CommonUtils.getAppScope().get<ListenReporter>().pendingReports.values.filter { it.trackId == track.trackId } }
        for (i in 0 until 50) { if (pending().isNotEmpty()) break; AppHost.settle(100) }
        assertEquals(listOf(30 to 90_000L), pending().map { it.progress to it.listenTime })
    }

    @Test
    fun headphonesUnpluggedPausePlaybackThroughTheConnection() = withCatalogue { track ->
        audioServiceOfGuest()
        CommonUtils.getAppScope().get<MemberRepository>() // read on the main thread, as by the album page
        val connection = GlobalContext.get().get<AudioServiceConnection>()
        connection.play2(track.trackId, Bundle().apply { putString("albumId", track.album.albumId) })
        for (i in 0 until 100) { if (connection.playbackState.value.state == PlaybackStateCompat.STATE_PLAYING) break; AppHost.settle(100) }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, connection.playbackState.value.state)
        // The system's broadcast when audio is about to go to the speaker (headphones unplugged).
        AppHost.app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        for (i in 0 until 100) { if (connection.playbackState.value.state == PlaybackStateCompat.STATE_PAUSED) break; AppHost.settle(100) }
        assertEquals(PlaybackStateCompat.STATE_PAUSED, connection.playbackState.value.state)
    }

    @Test
    fun theNotificationShowsTheTrackItsPauseActionPausesAndAMediaButtonPlaysAndPauses() = withCatalogue { track ->
        audioServiceOfGuest()
        CommonUtils.getAppScope().get<MemberRepository>() // read on the main thread, as by the album page
        val connection = GlobalContext.get().get<AudioServiceConnection>()
        val await = { state: Int, done: () -> Boolean ->
            for (i in 0 until 200) { if (connection.playbackState.value.state == state && done()) break; AppHost.settle(50) }
            assertEquals(state, connection.playbackState.value.state)
        }
        val posted = { shadowOf(AppHost.app.getSystemService(NotificationManager::class.java)).getNotification(AudioNotificationManager.NOW_PLAYING_NOTIFICATION) }
        val pause = { posted()?.actions?.firstOrNull { it.title == AppHost.app.getString(R.string.audio_pause) && it.actionIntent != null } }
        connection.play2(track.trackId, Bundle().apply { putString("albumId", track.album.albumId) })
        // The playback notification shows the track with its pause action, whose intent pauses.
        await(PlaybackStateCompat.STATE_PLAYING) { pause() != null }
        assertEquals(track.title, posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        pause()!!.actionIntent.send()
        await(PlaybackStateCompat.STATE_PAUSED) { true }
        // A media key as the system hands it to the session's media button receiver (the manifest's).
        val key = { code: Int -> AppHost.app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setClass(AppHost.app, AudioButtonReceiver::class.java).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, code))) }
        key(KeyEvent.KEYCODE_MEDIA_PLAY)
        await(PlaybackStateCompat.STATE_PLAYING) { true }
        key(KeyEvent.KEYCODE_MEDIA_PAUSE)
        await(PlaybackStateCompat.STATE_PAUSED) { true }
    }

    @Test
    fun aTextTrackIsReadOutFromItsStartInVoiceTheServerSynthesises() {
        val album = api.state.addAlbum("Album one", "Author", "")
        val track = api.state.addTrack(album, "Text one", 60_000).apply { text = "从前有座山，山里有座庙。\n庙里有个老和尚。"; tts = true }
        val (service, commands) = audioServiceOfGuest()
        commands.onPlayFromMediaId(track.trackId, Bundle().apply { putString("albumId", album.albumId) })
        commands.onCustomAction("com.wehear.audio.speed", Bundle().apply { putFloat("speed", 2f) })
        awaitState(service) { it.playbackSpeed == 2f }
        // Each line of its text is synthesised (/aetts: a tone of 100 ms a character) and both are played out.
        awaitState(service) { it.state == PlaybackStateCompat.STATE_STOPPED && it.extras?.getString("mediaId") == track.trackId && it.position >= 1_800 }
        assertEquals(track.text.lines(), api.state.ttsTexts.distinct())
    }

    @Test
    fun aTextTrackPlayedOfflineIsReadOutByTheOfflineSynthesizerOnceItsModelIsDownloaded() {
        api.state.ttsModels["wxtts_6.zip"] = ttsModelZip()
        val album = api.state.addAlbum("Album one", "Author", "")
        val track = api.state.addTrack(album, "Text one", 60_000).apply { text = "从前有座山，山里有座庙。\n庙里有个老和尚。"; tts = true }
        val (service, commands) = audioServiceOfGuest()
        // Online and on its charger, the audio service's model download (DownloadModelWorker) runs.
        AppHost.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        commands.onCommand("COMMEND_DOWNLOAD_TTS_OFFLLINE_MODEL", null, null)
        fun download() = WorkManager.getInstance(AppHost.app).getWorkInfosForUniqueWork("downloadTTSModel-6").get().single().state
        repeat(100) { if (download() != WorkInfo.State.SUCCEEDED) AppHost.settle(100) }
        assertEquals(WorkInfo.State.SUCCEEDED, download())
        // Offline, each line is synthesised on the device (the stand-in's tone of 100 ms a character), not by the server.
        AppHost.offline()
        commands.onPlayFromMediaId(track.trackId, Bundle().apply { putString("albumId", album.albumId) })
        awaitState(service) { it.state == PlaybackStateCompat.STATE_STOPPED && it.extras?.getString("mediaId") == track.trackId && it.position >= 1_800 }
        assertEquals(emptyList<String>(), api.state.ttsTexts)
    }

    /** A guest with 3 s on the listening wallet plays a member track: it stops at the free time and the become-member
     *  dialog shows; once the account is a member (set on the stand-in), the same track plays on to its end. */
    @Test
    fun aGuestsMemberTrackStopsAtTheFreeTimeWithTheMemberPromptAndPlaysOnForAMember() {
        val album = api.state.addAlbum("Album one", "Author", "")
        val track = api.state.addTrack(album, "会员篇", 300_000, memberOnly = true, audio = pcmWav(300, 32000))
        audioServiceOfGuest()
        val accounts = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!
        val account = api.state.account(accounts.get<Account>().vid)!!
        account.remainSeconds = 3
        AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", album.albumId))
        val connection = GlobalContext.get().get<AudioServiceConnection>()
        val played = { runBlocking { accounts.get<AlbumLocalService>().queryLatestPlayRecord(album.albumId) }?.albumPlayRecord }
        // Robolectric's audio takes samples faster than they play: the clock is moved on by the 6 s of listening the limit
        // allows (3 s of wallet and the 3 s the timeline adds) while the track plays.
        val listen = {
            connection.play2(track.trackId, Bundle().apply { putString("albumId", album.albumId) })
            for (i in 0 until 100) { if (connection.playbackState.value.state == PlaybackStateCompat.STATE_PLAYING) break; AppHost.settle(100) }
            ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS)
        }
        listen()
        AppHost.await { AppHost.dialogs().any { it is BecomeMemberDialog } }
        assertTrue("${AppHost.dialogs()}", AppHost.dialogs().any { it is BecomeMemberDialog })
        assertTrue("${played()}", played()?.playEnd == false)
        api.state.addMemberPeriod(account, api.state.memberPrices[0])
        CallNativeMethodWithoutCallback().syncMemberInfo(null, JavaOnlyMap())
        repeat(50) { if (CommonUtils.getAppScope().get<MemberRepository>().memberInfo.value?.isMember != true) AppHost.settle(100) }
        listen()
        repeat(100) { if (played()?.playEnd != true) AppHost.settle(100) }
        assertTrue("${played()}", played()?.playEnd == true)
    }

    private fun awaitState(service: WeHearAudioService, done: (PlaybackStateCompat) -> Boolean) {
        for (i in 0 until 100) { if (service.mediaSession.controller.playbackState?.let(done) == true) return; AppHost.settle(100) }
        assertTrue("${service.mediaSession.controller.playbackState}", service.mediaSession.controller.playbackState?.let(done) == true)
    }

    /** Publishes on this test's own stand-in an album with a five-minute track (16-bit mono PCM in WAV at 32 kHz). Robolectric's
     *  audio takes samples as fast as they are fed; here each write waits half the time its samples last, as a device's
     *  blocking write waits for them to play, so the track lasts 150 s and doesn't play out from one check of a test to the next. */
    private fun withCatalogue(block: (ServerState.Track) -> Unit) {
        val album = api.state.addAlbum("Album one", "Author", "")
        ShadowAudioTrack.addAudioDataListener { _, data, format -> LockSupport.parkNanos(data.size * 500_000_000L / (format.sampleRate * format.frameSizeInBytes)) }
        block(api.state.addTrack(album, "Track one", 300_000, audio = pcmWav(300, 32000)))
    }

    /**
     * Signs in as the login page's guest login does (guestLogin, then handleLoginInfo); then the app's audio service
     * and the callback of its media session, which a controller's transport controls reach (on this host through
     * start.InProcessMediaSessions).
     */
    private fun audioServiceOfGuest(): Pair<WeHearAudioService, AudioService.SessionCallback> {
        AppHost.online()
        AppHost.bindServices()
        val accounts = GlobalContext.get().get<AccountManager>()
        val login = AppScope.scope.async { accounts.handleLoginInfo(accounts.guestLogin()) }
        for (i in 0 until 100) { if (login.isCompleted) break; AppHost.settle(100) }
        login.getCompletionExceptionOrNull()?.let { throw it }
        // The device's decoder of raw PCM passes the samples through, taking the input sizes the format asks for.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
        val service = Robolectric.buildService(WeHearAudioService::class.java).create().get()
        return service to service.SessionCallback()
    }
}
