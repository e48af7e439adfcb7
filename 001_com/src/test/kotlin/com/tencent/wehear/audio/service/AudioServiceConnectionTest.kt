package com.tencent.wehear.audio.service

import android.content.ComponentName
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.central.Logger2
import app.di.ServiceKeys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the app's start is not needed here
class AudioServiceConnectionTest {

    @Before
    fun startLogging() {
        val quiet = object : Logger2 {
            override fun e(tag: String, message: String, throwable: Throwable?) {}
            override fun i(tag: String, message: String) {}
            override fun d(tag: String, message: String) {}
            override fun w(tag: String, message: String) {}
            override fun v(tag: String, message: String) {}
            override fun wtf(message: String) {}
        }
        startKoin { modules(module { single<Logger2>(ServiceKeys.common) { quiet } }) }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun playBeforeTheServiceAnswersShowsTheTrackBufferingAndQueuesCommands() {
        val context = RuntimeEnvironment.getApplication()
        val connection = AudioServiceConnection(context, ComponentName(context, "no.such.AudioService"))

        connection.play2("track-1", Bundle().apply {
            putString("albumId", "album-1")
            putLong("seek_position", 5000L)
        })
        assertEquals(PlaybackStateCompat.STATE_BUFFERING, connection.playbackState.value.state)
        assertEquals(5000L, connection.playbackState.value.position)
        assertEquals("track-1", connection.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
        assertEquals("album-1", connection.mediaMetadata.value.getString("albumId"))

        // strategy 2 queues a command once and refuses a second one of the same name
        assertTrue(connection.sendCommandOrQueue("record_listen_time", null, 2))
        assertFalse(connection.sendCommandOrQueue("record_listen_time", null, 2))

        connection.pause2()
        assertEquals(PlaybackStateCompat.STATE_NONE, connection.playbackState.value.state)
    }
}
