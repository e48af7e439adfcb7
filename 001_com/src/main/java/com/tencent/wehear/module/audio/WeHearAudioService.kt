/*
 * Plays audio as a media service whose tracks, account and play position come from a host object
 * reached through SelveViaConnection. A play request that arrives while the connection is down is
 * kept in pendingPair, and onReceived replays it once the host is bound into hostProxy.
 * createTimeline picks a timeline from the media id or from the album and playlist extras, and
 * each track's player is built by createTrackPlayer. onHandleCommand runs client commands on
 * AppScope and answers through a ResultReceiver with 200 for success, 201 for failure, 202 for
 * progress and 203 for a finished delete or a cancelled download. onMediaChanged and
 * notifyStateChanged save the last play command to the "SAVE_PLAY_COMMAND" preferences, and
 * onResumeWithoutTimeline reads it back to restart playback.
 */
package com.tencent.wehear.module.audio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import album.model.AlbumInfo
import app.audio.preload.ProxyResourceManager
import app.audio2.AudioFocusHelper
import app.selvevia.SelveVia
import bundle.BundleCreator
import bundle.BundleRegistrar
import app.cache.task.CacheManager
import app.cache.task.VideoCacheManager
import app.central.AccountManager
import app.central.AppInitializer
import app.central.AppLoggers
import app.central.PrefsProvider
import app.central.SlotCleaner
import app.central.TokenSource
import app.channel.ChannelManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.squareup.moshi.Moshi
import com.tencent.wehear.R
import com.tencent.wehear.audio.service.AudioService
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.CoverBoxInfo
import com.tencent.wehear.module.feature.FeatureOpenGain
import com.tencent.wehear.module.tts.TTSOfflineLoader
import com.tencent.wehear.service.SelveViaConnection
import com.tencent.wehear.ui.transform.SquareTransform
import com.tencent.weread.component.feature.Features
import app.network.connectivity.BroadcastConnectivity
import app.network.connectivity.NetworkCallbackConnectivity
import app.network.connectivity.NetworkConnectivity
import app.network.connectivity.NetworkType
import app.datasource2.safeDelete
import app.reactnative.wizard.CacheDirHolder
import http.HttpConfig
import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.TrackListType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import audio.notification.NotificationCallback
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.context.GlobalContext
import app.media.timeline.AudioTimeline
import app.audio.AudioCacheConstants
import app.audio.PendingDataFlushOnConnect
import app.audio.NetworkComponent
import app.audio.source.LiveAudioDataSource
import app.audio.source.TtsAudioStream
import com.tencent.wehear.module.tts.AlbumTTSProvider
import audio.player.AudioPlayer
import audio.player.SimpleAudioPlayer
import com.tencent.wehear.core.storage.entity.TrackForAudio
import bundleresult.BundleResult
import bundleresult.BundleResultImpl
import of.AppScope
import bundlesource.BundleSource
import imageurl.toThumb9Url
import app.progress.TransferCallback
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class WeHearAudioService : AudioService(), SelveViaConnection.Callback {

  companion object {
    const val MAIN_INDEX = 0
    private const val TAG = "WeHearAudioService"
  }
  /**
   * Handed to timelines, players and the cache manager before any host exists; onReceived later
   * binds the live host into it, so objects made before the connection still reach it.
   */
  private val hostProxy = SelveViaProxy()
  /**
   * Lazy because a Service's applicationContext is not yet available while its property
   * initializers run; the first getCacheManager call builds it.
   */
  private val proxyResourceManager by lazy {
    ProxyResourceManager(applicationContext, hostProxy)
  }
  private val audioProgress by inject<AppInitializer>()
  /**
   * Consecutive connection failures. onFailed reconnects while the count stays below 3, so after a
   * success there are at most two reconnects; onReceived resets it to 0.
   */
  private var reconnectCount: Int = 0
  /**
   * Holds only the latest request made while disconnected; a newer one overwrites it.
   */
  private var pendingPair: Pair<String?, Bundle?>? = null
  private val playlistSource: AudioFocusHelper by GlobalContext.get().inject()
  /**
   * True from onReceived until onFailed; onPlayFromMediaId uses it to choose between playing now
   * and deferring.
   */
  private var connected = false
  /**
   * Last account read from the host; createTimeline keeps the old value when the host returns
   * null.
   */
  private var account: Account? = null
  /**
   * Every place that creates a new connection first unbinds this one, so only one stays bound.
   */
  private var hostConnection: SelveViaConnection? = null

  fun getCacheManager() = proxyResourceManager

  /**
   * Logs the call, then plays through the base class. onPlayFromMediaId calls this from inside a
   * coroutine.
   */
  private fun superOnPlayFromMediaId(mediaId: String?, extras: Bundle?) {
    AppLoggers.getDebugLogger().info(TAG, "superOnPlayFromMediaId")
    super.onPlayFromMediaId(mediaId, extras)
  }

  override fun onReceived(host: SelveVia) {
    AppLoggers.getDebugLogger().info(TAG, "onConnected(), pendingPair:${pendingPair?.first}")
    // The proxy is bound before the pending request is replayed, so the timeline built during the
    // replay already talks to the host.
    hostProxy.bindOrigin(host)
    SlotCleaner.adController = host
    connected = true
    pendingPair?.also {
      // Cleared before the replay, so a request stored while the replay runs is not lost and this
      // one is not replayed twice.
      pendingPair = null
      super.onPlayFromMediaId(it.first, it.second)
    }
    reconnectCount = 0

    // Runs on the IO dispatcher so the flush to the newly bound host does not block the connection
    // callback.
    AppScope.appScope.launch(Dispatchers.IO) {
      PendingDataFlushOnConnect(hostProxy).run()
    }
  }

  override fun onFailed() {
    connected = false
    SlotCleaner.adController = null
    AppLoggers.getDebugLogger().info(TAG, "MainProcessDie")
    LogCollect.logError(2, "ProcessDie", "onConnectionDie", -1L, "")
    // Example: the first failure makes the count 1 and the second makes it 2, and both reconnect;
    // the third makes it 3, and the service stays disconnected.
    reconnectCount++
    if (reconnectCount < 3) {
      // The dead connection is unbound before a new one is made, which gives one more try at
      // onReceived.
      hostConnection?.unbindFromService()
      hostConnection = SelveViaConnection(applicationContext, this)
    }
  }

  /**
   * An FM media id wins over the extras. Otherwise a non-blank playListId picks the playlist even
   * if an albumId is present. Example: extras {albumId="a1"} gives a PlaylistAudioTimeline keyed
   * by "a1" with type AlbumJsonType.name, while {albumId="a1", playListId="p9"} gives one keyed by
   * "p9" with type TrackListType.name.
   */
  override fun createTimeline(mediaId: String?, extras: Bundle?): AudioTimeline {
    // A live is played by its own timeline, known by its media id alone.
    if (mediaId != null && FMAudioTimeline.isFmMediaId(mediaId)) {
      return FMAudioTimeline(this, FMAudioTimeline.toAlbumId(mediaId), hostProxy, playlistSource)
    }

    val albumId = extras?.getString("albumId")
    val playlistId = extras?.getString("playListId")
    // An explicit playListType is always used; without one, the type follows from whether a
    // playlist id was given.
    val playlistType = extras?.getString("playListType") ?: if (playlistId.isNullOrBlank()) AlbumJsonType.name else TrackListType.name
    // Bundle.getFloat returns 0f for a missing key, so the fallback to the current value applies
    // only when extras itself is null.
    this.lowPass = extras?.getFloat("wavefilter_lowpass") ?: this.lowPass
    this.highPass = extras?.getFloat("wavefilter_highpass") ?: this.highPass
    AppLoggers.getDebugLogger().info(
      TAG,
      "createTimeline albumId = $albumId, playlistId = $playlistId, playlistType = $playlistType, lowpass = ${this.lowPass}, highpass = ${this.highPass}"
    )
    if (albumId.isNullOrBlank() && playlistId.isNullOrBlank()) {
      throw RuntimeException("try to create timeline with no playlist id or album id")
    } else {
      // Reached only when at least one id is present, so the account is refreshed just before a
      // timeline is built.
      account = hostProxy.getAccount() ?: account
    }
    return if (playlistId.isNullOrBlank() && albumId != null) {
      PlaylistAudioTimeline(this, albumId, playlistType, hostProxy, playlistSource, account)
        .also {
          // The factory is set before the range. The range goes both to the timeline and to any
          // player it already holds, and then onVolumeRangeChanged reacts to it.
          it.playerFactory = ::createTrackPlayer
          val range = Pair(this.lowPass, this.highPass)
          it.volumeRange = range
          it.player?.setVolumeRange(range)
          it.onVolumeRangeChanged()
        }
    } else if (playlistId != null) {
      PlaylistAudioTimeline(this, playlistId, playlistType, hostProxy, playlistSource, account)
        .also {
          it.playerFactory = ::createTrackPlayer
          val range = Pair(this.lowPass, this.highPass)
          it.volumeRange = range
          it.player?.setVolumeRange(range)
          it.onVolumeRangeChanged()
        }
    } else {
      throw RuntimeException("try to create timeline with no playlist id or album id in return case")
    }
  }

  /**
   * The player of a track: its audio is fetched as the live's tracks are (AudioProviderV2Impl through the host, the
   * range cache of LiveAudioDataSource) and decoded and played by SimpleAudioPlayer.
   */
  private fun createTrackPlayer(metadata: MediaMetadataCompat, track: TrackForAudio, model: String): AudioPlayer {
    // A text (TTS) track is read out in the model's voice, its text synthesised bag by bag (AlbumTTSProvider).
    if (track.type == AlbumType.TTS.value) {
      return SimpleAudioPlayer(metadata, TtsAudioStream(applicationContext, model, AlbumTTSProvider(applicationContext, model, track.albumId, track.trackId, hostProxy), 0))
    }
    // Without an account the vid passed is 0L.
    val provider = AudioProviderV2Impl(applicationContext, account?.vid ?: 0L, track.albumId, track.trackId, 0, null, hostProxy)
    return SimpleAudioPlayer(metadata, LiveAudioDataSource(applicationContext, provider, NetworkComponent.getComponent(), 0))
  }

  /**
   * The cover is loaded asynchronously by Glide, and the bitmap reaches callback only through
   * CoverBitmapTarget; the returned request is an empty marker. The order is custom_cover from the
   * JSON with centerCrop, then cover cropped by the JSON's rect, then cover with centerCrop.
   */
  override fun createPlayerNotification(cover: String?, customCoverJson: String?, callback: NotificationCallback.CoverCallback): NotificationCallback.CoverRequest {
    if (cover.isNullOrBlank() && customCoverJson.isNullOrBlank()) {
      // Nothing to load, so no request is made and the callback is never called.
      return EmptyImageResult()
    }

    val coverBoxInfo = if (customCoverJson != null) {
      // Malformed JSON or a Moshi error becomes null, and the plain cover path is used.
      runCatching {
        get<Moshi>().adapter(CoverBoxInfo::class.java).nullSafe().fromJson(customCoverJson)
      }.getOrNull()
    } else {
      null
    }

    val target = CoverBitmapTarget(callback)
    val resolverCover = coverBoxInfo?.custom_cover?.toThumb9Url()

    if (!resolverCover.isNullOrBlank()) {
      Glide.with(this)
        .asBitmap()
        .load(resolverCover)
        .centerCrop()
        .into(target)
    } else {
      val rect = coverBoxInfo?.rect
      // A rect needs at least four values. Example: rect [10,20,300,300] loads cover through
      // SquareTransform(10,20,300,300), while a rect of three values falls through to centerCrop.
      if (rect != null && rect.size >= 4) {
        Glide.with(this)
          .asBitmap()
          .load(cover?.toThumb9Url())
          .transform(
            SquareTransform(rect[0], rect[1], rect[2], rect[3])
          )
          .into(target)
      } else {
        Glide.with(this)
          .asBitmap()
          .load(cover?.toThumb9Url())
          .centerCrop()
          .into(target)
      }
    }
    return object : NotificationCallback.CoverRequest {}
  }

  /**
   * Keys missing from the metadata are stored as empty strings rather than left out, and
   * extra_action is set even when the timeline has no player.
   */
  override fun buildExtras(timeline: AudioTimeline) = Bundle().apply {
    putString("extra_action", "play_limited")
    timeline.player?.apply {
      putString("playListType", metadata?.getString("playListType") ?: "")
      putString("playListId", metadata?.getString("playListId") ?: "")
      putString("trackId", metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: "")
      putString("albumId", metadata?.getString("albumId") ?: "")
    }
  }

  /**
   * Commands not matched below go to the base class. Most branches do their work on AppScope
   * coroutines and return at once; results come later through receiver.
   */
  override fun onHandleCommand(commend: String?, extras: Bundle?, receiver: ResultReceiver?) {
    AppLoggers.getDebugLogger().info(TAG, "WeHearAudioService command:$commend")
    when (commend) {
      "COMMEND_AUTO_DROP_AUDIO_FILES" -> {
        extras?.let {
          val cacheManager = getCacheManager()
          // cacheSize holds the elapsedRealtime of the last accepted run. Example: last run at
          // 5,000,000 ms; a call at 7,000,000 ms is skipped because 5,000,000 > 7,000,000 −
          // 3,600,000 = 3,400,000.
          val now = SystemClock.elapsedRealtime()
          // 一小时内只清理一次
          if (cacheManager.cacheSize > now - TimeUnit.HOURS.toMillis(1)) {
            return
          }

          // The time is stored before the drops are launched, so a drop that then fails still
          // counts as this hour's run.
          cacheManager.cacheSize = now

          val v1Manager = cacheManager.v1ResourceManager
          val trackList = extras.getStringArrayList("trackList")
          if (trackList != null) {
            AppScope.appScope.launch(Dispatchers.IO) {
              v1Manager.autoDrop(trackList)
            }
          }
          val v2Manager = cacheManager.v2ResourceManager
          // Reads the same "trackList" key as the v1 step and leaves the branch when it is
          // missing.
          val trackList2 = extras.getStringArrayList("trackList") ?: return
          AppScope.appScope.launch(Dispatchers.IO) {
            v2Manager.autoDrop(trackList2)
          }
        }
      }

      "COMMEND_BOOL_FEATURE_UPDATE_EVENT" -> {
        extras?.let {
          val key = it.getString("key")
          // getBoolean gives false when the key is missing, which turns skip-silence off.
          val value = it.getBoolean("value")
          if (key == Features.wrapper(FeatureOpenGain::class.java).storageKey()) {
            // Only the FeatureOpenGain flag has an effect; any other key is ignored. With no
            // timeline or no player, nothing happens.
            timeline?.player?.setSkipSilence(value)
          }
        }
      }

      "COMMEND_GET_AUDIO_CACHE_SIZE_BY_ALBUM_LIST",
      "COMMEND_GET_AUDIO_CACHE_SIZE_BY_EXCLUDE_TRACK_LIST",
      "COMMEND_GET_AUDIO_CACHE_SIZE_BY_TRACK_LIST" -> {
        AppScope.appScope.launch(Dispatchers.IO) {
          try {
            // All three commands share this call, with the command string passed on to
            // calculateCacheSize. The result comes back under "size", and any throwable becomes
            // code 201.
            val size = getCacheManager().calculateCacheSize(commend, extras)
            receiver?.also { it.send(200, Bundle().apply {
              putLong(
                "size",
                size
              )
            }) }
          } catch (e: Throwable) {
            AppLoggers.getDebugLogger().error(TAG, "calculateAudioCacheSize failed: commend = $commend", e)
            receiver?.send(201, null)
          }
        }
      }

      "COMMEND_GET_AUDIO_CACHE_SIZE_BY_TRACK_LIST_FOREACH" -> {
        AppScope.appScope.launch(Dispatchers.IO) {
          try {
            val size = getCacheManager().calculateCacheSizeForeach(extras)
            val resultBundle = Bundle().apply {
              // Each map entry becomes one long under its own key, nested in the reply under
              // "size".
              size.forEach { (t, u) ->
                putLong(t, u.toLong())
              }
            }
            receiver?.also {
              val resultData = Bundle().apply {
                putBundle("size", resultBundle)
              }
              it.send(200, resultData)
            }
          } catch (e: Throwable) {
            AppLoggers.getDebugLogger().error(TAG, "calculateCacheSizeForeach failed: commend = $commend", e)
            receiver?.send(201, null)
          }
        }
      }

      "COMMEND_DELETE_AUDIO_CACHE_BY_TRACK_LIST",
      "COMMEND_DELETE_AUDIO_CACHE_BY_ALBUM_LIST",
      "COMMEND_DELETE_AUDIO_CACHE_BY_EXCLUDE_TRACK_LIST" -> {
        AppScope.appScope.launch(Dispatchers.IO) {
          try {
            getCacheManager().deleteCache(commend, extras)
            // A delete that succeeds answers 203, not 200.
            receiver?.send(203, null)
          } catch (e: Throwable) {
            AppLoggers.getDebugLogger().error(TAG, "deleteAudioCache failed: commend = $commend", e)
            receiver?.send(201, null)
          }
        }
      }

      "COMMEND_OFFLINE_WITH_PROGRESS" -> {
        if (extras == null) {
          // Without extras the request fails at once with 201 and no download starts.
          receiver?.send(201, null)
          return
        }
        val downloadCallback = DownloadProgressListener(receiver)
        // The service's current lowPass is written into the caller's extras and read back below,
        // so the value the managers get is always the service's and never the caller's.
        extras.putFloat("wavefilter_lowpass", this.lowPass)
        val cacheManager = getCacheManager()
        val type = extras.getInt("type")
        // The v2 manager is used only when selveVia.isMuted() and the album type is Normal; every
        // other case goes to v1.
        if (cacheManager.selveVia.isMuted() &&
          type == AlbumType.Normal.value) {
          val v2Manager = cacheManager.v2ResourceManager
          val albumId = extras.getString("albumId")
          val trackId = extras.getString("trackId")
          val type = extras.getInt("type")
          val model = extras.getString("model")
          val lowpass = extras.getFloat("wavefilter_lowpass", 0f)
          if (albumId != null && trackId != null && model != null) {
            AppLoggers.getDebugLogger().error(v2Manager.tag(), "WeHearAudioService down before albumId:$albumId  trackId:$trackId")

            // Unlike the v1 path, this download is called on the calling thread rather than
            // launched on IO.
            v2Manager.download(albumId, trackId, type, lowpass, model, downloadCallback)
            AppLoggers.getDebugLogger().error(v2Manager.tag(), "WeHearAudioService down after albumId:$albumId  trackId:$trackId")
          } else {
            // A missing albumId, trackId or model answers 201 through the listener.
            downloadCallback.onFailed()
          }
        } else {
          val v1Manager = cacheManager.v1ResourceManager
          val albumId = extras.getString("albumId")
          val trackId = extras.getString("trackId")
          val type = extras.getInt("type")
          val model = extras.getString("model")
          val quality = extras.getFloat("wavefilter_lowpass", 0f)
          if (albumId != null && trackId != null && model != null) {
            AppLoggers.getDefaultLogger().info(v1Manager.tag(), "download, albumId = $albumId, trackId = $trackId, type = $type, model = $model")
            AppScope.appScope.launch(Dispatchers.IO) {
              v1Manager.download(albumId, trackId, type, model, quality, downloadCallback)
            }
          } else {
            downloadCallback.onFailed()
          }
        }
      }

      "COMMEND_PRELOAD" -> {
        val freeSpace = Environment.getDataDirectory().freeSpace
        // Preloading needs at least 5,000,000,000 free bytes on the data partition. Example:
        // 4,800,000,000 bytes free only logs, and no receiver reply is sent on any path here.
        if (freeSpace >= 5_000_000_000L) {
          if (extras != null) {
            extras.putFloat("wavefilter_lowpass", this.lowPass)
            val cacheManager = getCacheManager()

            val type = extras.getInt("type")
            if (cacheManager.selveVia.isMuted() &&
              type == AlbumType.Normal.value) {
              val v2Manager = cacheManager.v2ResourceManager
              // A missing id ends the command silently.
              val albumId = extras.getString("albumId") ?: return
              val trackId = extras.getString("trackId") ?: return
              val type = extras.getInt("type")
              val priority = extras.getLong("priority")
              val lowpass = extras.getFloat("wavefilter_lowpass", 0f)
              AppScope.appScope.launch(Dispatchers.IO) {
                v2Manager.preload(albumId, trackId, type, lowpass)
              }
            } else {
              val v1Manager = cacheManager.v1ResourceManager
              val albumId = extras.getString("albumId") ?: return
              val trackId = extras.getString("trackId") ?: return
              AppLoggers.getDefaultLogger().info(v1Manager.tag(), "preload, albumId = $albumId, trackId = $trackId")
              val type = extras.getInt("type")
              val priority = extras.getLong("priority")
              val lowpass = extras.getFloat("wavefilter_lowpass", 0f)
              // Launched without a dispatcher argument, unlike the v2 preload, so it runs on
              // AppScope's own context.
              AppScope.appScope.launch {
                v1Manager.preload(albumId, trackId, type, lowpass, priority)
              }
            }
          }
        } else {
          AppLoggers.getDebugLogger().info(TAG, "do not preload such as no enough space $freeSpace")
        }
      }

      "COMMEND_CANCEL_PRELOAD" -> {
        if (extras != null) {
          // The cancel goes to both managers on Main, whichever one started the preload; no reply
          // is sent.
          extras.getString("trackId")?.also {
            val cacheManager = getCacheManager()
            val v1Manager = cacheManager.v1ResourceManager
            AppLoggers.getDefaultLogger().info(v1Manager.tag(), "cancelPreload")
            AppScope.appScope.launch(Dispatchers.Main) {
              v1Manager.cancelPreload(it)
            }
            val v2Manager = cacheManager.v2ResourceManager
            AppScope.appScope.launch(Dispatchers.Main) {
              v2Manager.cancelPreload(it)
            }
          }
        }
      }

      "COMMEND_AWAKE" -> {
        // Uses the shared NetworkConnectivity, creating and starting it on first use.
        networkConnectivity(applicationContext).forceConnected(10_000L)
      }

      "COMMEND_GET_UPLOAD_FILE_LIST_BY_TRACK_ID" -> {
        AppScope.appScope.launch(Dispatchers.IO) {
          try {
            val upload = arrayListOf<String>()
            // A missing extras or trackId throws inside the try and so answers 201.
            val trackId = extras!!.getString("trackId")!!
            getCacheManager().getUploadFileListByTrackId(trackId, upload)
            receiver?.also { it.send(200, Bundle().apply {
              putStringArray("ret", upload.toTypedArray())
            }) }
          } catch (e: Throwable) {
            AppLoggers.getDebugLogger().error(TAG, "deleteAudioCache failed: commend = $commend", e)
            receiver?.send(201, null)
          }
        }
      }

      "COMMEND_WRITE_LOSS_DATA_BACK" -> {
        AppScope.appScope.launch(Dispatchers.IO) {
          try {
            AppLoggers.getDebugLogger().error(TAG, "writeLossDataBackToMainProcessLocked request")
            // Runs on IO and answers 200 once flushLossRecords returns.
            hostProxy.flushLossRecords()
            receiver?.send(200, null)
          } catch (e: Throwable) {
            AppLoggers.getDebugLogger().error(TAG, "writeLossDataBackToMainProcessLocked failed: commend = $commend", e)
            receiver?.send(201, null)
          }
        }
      }

      "COMMEND_BATCH_REPORT" -> {
        // Runs synchronously on the calling thread with no reply.
        LogCollect.flush()
      }

      "COMMEND_FLUSH_LOG" -> {
        AppScope.appScope.launch(Dispatchers.IO) {
          try {
            // Clears the TokenSource taken from Koin and answers 200.
            get<TokenSource>().clear()
            receiver?.send(200, null)
          } catch (e: Throwable) {
            AppLoggers.getDebugLogger().error(TAG, "flushLog failed: ", e)
            receiver?.send(201, null)
          }
        }
      }

      "COMMEND_SYVODEX_UPDATE" -> {
        // Forwarded to the current timeline; with no timeline the command is dropped.
        timeline?.prepareWithExtras("COMMEND_SYVODEX_UPDATE", extras)
      }

      "COMMEND_DOWNLOAD_TTS_OFFLLINE_MODEL" -> {
        TTSOfflineLoader.enqueueDownload()
      }

      "COMMEND_LOGOUT" -> {
        AppScope.appScope.launch(Dispatchers.IO) {
          try {
            get<AccountManager>().logout()
            receiver?.send(200, null)
          } catch (e: Throwable) {
            AppLoggers.getDebugLogger().error(TAG, "notifyChildProcessLogout: ", e)
            receiver?.send(201, null)
          }
        }
      }

      "COMMEND_DATA_SOURCE_UPDATED" -> {
        AppScope.appScope.launch(Dispatchers.Main) {
          // restoreState runs on Main with the raw extras; with no timeline nothing happens.
          timeline?.restoreState(extras)
        }
      }
      else -> {
        super.onHandleCommand(commend, extras, receiver)
      }
    }
  }

  /**
   * When disconnected, the request is both queued for onReceived and, if no timeline exists yet,
   * started on Main right away. When a timeline already exists, only the queued copy plays after
   * reconnecting.
   */
  override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {

    if (!connected) {
      // 这里需要再等待主进程连接起来
      pendingPair = Pair(mediaId, extras)
      hostConnection?.unbindFromService()
      hostConnection = SelveViaConnection(applicationContext, this)
      AppScope.appScope.launch(Dispatchers.Main) {
        timeline?.also {
          // 仅当还没有 timeline 才去触发新的
          return@launch
        }
        superOnPlayFromMediaId(mediaId, extras)
      }
    } else {
      // Drops any older queued request so a later reconnect cannot replay it over this one.
      pendingPair = null
      super.onPlayFromMediaId(mediaId, extras)
    }
  }

  override fun setMetadata2(metadata: MediaMetadataCompat?) {
    super.setMetadata2(metadata)
    // Tracks the current media id, which becomes null when metadata is cleared.
    SlotCleaner.sessionTag = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
  }

  override fun onBind(intent: Intent?): IBinder? {
    // Every bind replaces the host connection and unbinds the previous one.
    hostConnection?.unbindFromService()
    hostConnection = SelveViaConnection(applicationContext, this)
    return super.onBind(intent)
  }

  override fun onCreate() {
    super.onCreate()
    audioProgress.initialInAudioProgress()

    // Static hooks read by CacheManager: the background check passes only on WIFI, and the elapsed
    // limit is the host's play position.
    CacheManager.backgroundCheck = {
      networkConnectivity(applicationContext).currentState().type == NetworkType.WIFI
    }

    CacheManager.elapsedLimit = {
      hostProxy.getPosition()
    }

    // The cache directory is created when missing; mkdirs' result is not checked.
    val audio = "/data/data/${applicationContext.packageName}/files/audio/cache"

    val audioDir = File(audio)
    if (!audioDir.exists()) {
      audioDir.mkdirs()
    }

    val audioPath = audioDir.absolutePath
    val spaceSize = 2_000_000_000L
    val realSize = abs(spaceSize)

    // A bundle is made only while the host reports playing and the url starts with the fixed
    // prefix; otherwise null is returned.
    val bundleCreator = object : BundleCreator {
      override fun createBundle(
        source: BundleSource,
        url: String,
        videoType: String,
        extras: Map<String, String>?
      ): BundleResult? {
        if (!hostProxy.isPlaying()) {
          return null
        }

        if (!url.startsWith("https://svp-cdn.example")) {
          return null
        }

        return BundleResultImpl(source, url, extras)
      }
    }
    val albumInfo = AlbumInfo(
      604_800_000L,
      realSize,
      audioPath,
      60_000,
      60_000,
      false,
      0,
      false,
      bundleCreator
    )
    // The AlbumInfo is published to CacheDirHolder before its bundleCreator is registered and the
    // HTTP listener is set.
    CacheDirHolder.albumInfo = albumInfo
    BundleRegistrar(albumInfo.bundleCreator)
    HttpConfig.setListener(VideoCacheManager.listener)

    // 注入模型
    val modelFolder = "/data/data/$packageName/files/model/"
    val modelFolderFile = File(modelFolder)
    if (!modelFolderFile.exists()) {
      modelFolderFile.mkdirs()
    }
    AppLoggers.getDebugLogger().info(TAG, "addModel: path=${modelFolderFile.absolutePath}")
    // The older model file is removed so only the v2 file stays in the folder.
    val oldModelFile = File(modelFolderFile, "fsnet_48k.bin")
    if (oldModelFile.exists()) {
      val delResult = oldModelFile.safeDelete()
      AppLoggers.getDebugLogger().info(TAG, "addModel: old file exits ${oldModelFile.absolutePath}, del=$delResult")
    }
    val modelName = "fsnet_48k_v2.bin"
    val newFile = File(modelFolderFile, modelName)
    // An existing non-empty file is kept; a missing or zero-length one is copied again from
    // assets.
    if (newFile.exists() && newFile.length() > 0L) {
      AppLoggers.getDebugLogger().info(TAG, "addModel: new file exits ${newFile.absolutePath}, just ignored")
    } else {
      try {
        val assetsInput = assets.open(modelName)
        // count is the number of bytes copyTo wrote; both streams are closed even when the copy
        // throws.
        val count = assetsInput.use { input ->
          FileOutputStream(newFile).use { output ->
            input.copyTo(output)
          }
        }
        AppLoggers.getDebugLogger().error(TAG, "addModel: copy over $count")
      } catch (e: Throwable) { // 拷贝失败时删除不完整的文件
        AppLoggers.getDebugLogger().error(TAG, "addModel: copy failed", e)
        newFile.safeDelete()
      }
    }
  }

  override fun onDestroy() {
    // The host connection is unbound and the static adController cleared before the base class
    // tears down.
    hostConnection?.unbindFromService()
    SlotCleaner.adController = null
    hostConnection = null
    super.onDestroy()
  }

  override fun onStart(intent: Intent?, startId: Int) {
    super.onStart(intent, startId)
    AppLoggers.getDebugLogger().info(TAG, "onStart")
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // A null intent comes back when the system restarts the service on its own; it is not passed
    // to the base class, and the service asks not to be restarted again.
    if(intent == null) {
      AppLoggers.getDebugLogger().info(TAG, "onStartCommand, but intent is null, return no_sticky, flags:$flags, startId:$startId")
      return Service.START_NOT_STICKY
    }
    AppLoggers.getDebugLogger().info(TAG, "onStartCommand, flags:$flags, startId:$startId")
    super.onStartCommand(intent, flags, startId)
    // The service stays sticky only when ChannelManager reports a non-negative channel id.
    return if (ChannelManager.getChannelId() >= 0) {
      Service.START_STICKY
    } else {
      Service.START_NOT_STICKY
    }
  }

  override fun setPlaybackState2(state: PlaybackStateCompat?) {
    // A null state is not passed to the base class, but SlotCleaner still records it.
    if (state != null) super.setPlaybackState2(state)
    SlotCleaner.playbackState = state
  }

  override fun onTimelineReady(timeline: AudioTimeline) {
    // Every new timeline starts with an empty msRangeCache.
    AudioCacheConstants.msRangeCache.clear()
  }

  /**
   * On O and above the channel is created and a blank foreground notification posted before
   * anything else; any error there is only logged. The saved command is then decoded and replayed
   * through onPlayFromMediaId, so it follows the same connected check.
   */
  override fun onResumeWithoutTimeline() {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val chan = NotificationChannel(
          "com.tencent.wehear.audio.now_playing",
          getString(R.string.audio_channel_name),
          NotificationManager.IMPORTANCE_LOW
        )
        val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        val builder = NotificationCompat.Builder(this, "com.tencent.wehear.audio.now_playing")
        builder.setContentTitle("")
        builder.setContentText("")
        startForeground(1, builder.build())
      }
    } catch (t: Throwable) {
      AppLoggers.getDebugLogger().warn(TAG, "start foreground error...exception=${t.stackTraceToString()}")
    }
    // 这里表示恢复，从本地缓存中取出来
    AppLoggers.getDebugLogger().info(TAG, "timeline is null, try readAndResumeCachedPlayCommand()")
    val sp = GlobalContext.get().get<PrefsProvider>()
    val json = sp.getPrefsByName("SAVE_PLAY_COMMAND").getString("PlayCommandCacheEntity", "")
    // A missing, blank or undecodable entry leaves cacheEntity null, and playback is requested
    // with a null media id and empty extras.
    val cacheEntity = if (json.isNullOrBlank()) {
      null
    } else {
      try {
        AppLoggers.getDebugLogger().info(TAG, "readAndResumeCachedPlayCommand() ==> get cache entity json:$json")
        Json.decodeFromString(PlayCommandCacheEntity.serializer(), json)
      } catch (t: Throwable) {
        AppLoggers.getDebugLogger().info(TAG, "try to decode PlayCommandCacheEntity error, e:${t.stackTraceToString()}")
        null
      }
    }
    val extras = Bundle()
    // speed, timedOff, order, lowPass and highPass are set on the service as well as in extras;
    // the ids, seek and extra action go only into extras.
    cacheEntity?.speed?.also {
      speed = it
      extras.putFloat("speed", it)
    }
    cacheEntity?.timedOff?.also {
      timedOff = it
      extras.putLong("timedOff", it)
    }
    cacheEntity?.albumId?.also {
      extras.putString("albumId", it)
    }
    cacheEntity?.playlistId?.also {
      extras.putString("playListId", it)
    }
    cacheEntity?.playlistType?.also {
      extras.putString("playListType", it)
    }
    cacheEntity?.order?.also {
      order = it.toInt()
      extras.putInt("order", order)
    }
    cacheEntity?.seek?.also {
      extras.putLong("seek_position", it.toLong())
    }
    cacheEntity?.extraAction?.also {
      extras.putInt("start_extra_action", it.toInt())
    }

    cacheEntity?.waveFilterLowPass?.also {
      val lowpass = it.toFloat()
      this.lowPass = lowpass
      extras.putFloat("wavefilter_lowpass", lowpass)
    }

    cacheEntity?.waveFilterHighPass?.also {
      val highPass = it.toFloat()
      this.highPass = highPass
      extras.putFloat("wavefilter_highpass", highPass)
    }
    onPlayFromMediaId(cacheEntity?.mediaId, extras)
  }

  /**
   * Values in extras win over those in metadata. Service fields fill in speed, order and the
   * filter values only when extras is null, because a present Bundle without the key gives 0. seek
   * is -2L only for a null extras.
   */
  override fun onMediaChanged(mediaId: String?, extras: Bundle?, metadata: MediaMetadataCompat?) {
    AppLoggers.getDebugLogger().info(TAG, "savePlayCommand(), mediaId=$mediaId")
    val albumId = extras?.getString("albumId") ?: metadata?.getString("albumId")
    val playlistId = extras?.getString("playListId") ?: metadata?.getString("playListId")
    val playlistType = extras?.getString("playListType") ?: metadata?.getString("playListType")
    val speed = extras?.getFloat("speed") ?: this.speed
    val order = extras?.getInt("order") ?: this.order
    val seek = extras?.getLong("seek_position") ?: -2L
    val startExtra = extras?.getInt("start_extra_action")
    val waveFilterLowPass = extras?.getFloat("wavefilter_lowpass") ?: this.lowPass
    val waveFilterHighPass = extras?.getFloat("wavefilter_highpass") ?: this.highPass
    val cacheEntity = PlayCommandCacheEntity(
      mediaId,
      albumId,
      playlistId,
      playlistType,
      speed,
      timedOff,
      order,
      seek,
      startExtra,
      waveFilterLowPass,
      waveFilterHighPass
    )
    try {
      val sp = GlobalContext.get().get<PrefsProvider>()
      // apply writes the entity asynchronously; an encoding error is logged and the previous entry
      // stays.
      sp.editNamedPrefs("SAVE_PLAY_COMMAND")
        .putString("PlayCommandCacheEntity", Json.encodeToString(PlayCommandCacheEntity.serializer(), cacheEntity))
        .apply()
    } catch (t: Throwable) {
      AppLoggers.getDebugLogger().info(TAG, "try to encode PlayCommandCacheEntity error, e:${t.stackTraceToString()}")
    }
  }

  /**
   * Rewrites the saved entry with the current speed, timedOff, order and filter values while
   * keeping its ids, seek and extra action. With no saved entry nothing is written.
   */
  override fun notifyStateChanged() {
    AppLoggers.getDebugLogger().info(TAG, "play command action received, savePlayerCommandAction()")
    // 这里表示刷新
    val sp = GlobalContext.get().get<PrefsProvider>()
    val json = sp.getPrefsByName("SAVE_PLAY_COMMAND").getString("PlayCommandCacheEntity", "")
    if (!json.isNullOrBlank()) {
      try {
        AppLoggers.getDebugLogger().info(TAG, "savePlayerCommandAction() ==> get cache entity json:$json")
        val entity = Json.decodeFromString(PlayCommandCacheEntity.serializer(), json)
        val cacheEntity = PlayCommandCacheEntity(
          entity.mediaId,
          entity.albumId,
          entity.playlistId,
          entity.playlistType,
          this.speed,
          timedOff,
          order,
          entity.seek,
          entity.extraAction,
          lowPass,
          highPass
        )
        val sp = GlobalContext.get().get<PrefsProvider>()
        sp.editNamedPrefs("SAVE_PLAY_COMMAND")
          .putString(
            "PlayCommandCacheEntity",
            Json.encodeToString(PlayCommandCacheEntity.serializer(), cacheEntity)
          )
          .apply()
      } catch (t: Throwable) {
        AppLoggers.getDebugLogger().info(TAG, "try to decode PlayCommandCacheEntity error, e:${t.stackTraceToString()}")
      }
    }
  }

  override fun getNotificationId(): Int {
    // The notification id is the resource id of small_logo.
    return R.mipmap.small_logo
  }


  /**
   * Returned when there is no cover to load; the callback is never invoked for it.
   */
  class EmptyImageResult: NotificationCallback.CoverRequest {

  }

  /**
   * Only a ready bitmap is forwarded; load failures and clears are ignored, so no callback follows
   * them.
   */
  class CoverBitmapTarget(private val callback: NotificationCallback.CoverCallback) :
    CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
      callback.onCoverLoaded(resource)
    }
  }

  /**
   * Maps download events to receiver codes: 200 success, 201 failure, 202 progress with the float
   * under "progress", 203 cancelled. A null receiver drops them all.
   */
  class DownloadProgressListener(private val receiver: ResultReceiver?): TransferCallback {

    override fun onSuccess() {
      receiver?.apply {
        send(200, null)
      }
    }

    override fun onCanceled() {
      receiver?.also { it.send(203, null) }
    }

    override fun onProgress(progress: Float) {
      receiver?.also {
        val resultData = Bundle().apply {
          putFloat("progress", progress)
        }
        it.send(202, resultData)
      }
    }

    override fun onFailed() {
      receiver?.also { it.send(201, null) }
    }
  }

  /**
   * One instance is created per process and shared through NetworkConnectivity.NetworkConnectivityHolder.cached. The lock
   * re-checks the cache so concurrent first calls create only one. N and above use network
   * callbacks, and older versions use broadcasts.
   */
  private fun networkConnectivity(context: Context): NetworkConnectivity = NetworkConnectivity.NetworkConnectivityHolder.cached ?: synchronized(
    NetworkConnectivity::class.java) {
    NetworkConnectivity.NetworkConnectivityHolder.cached?.also {
      return it
    }
    // The connectivity class depends on the API level: network callbacks from N, broadcasts below.
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val iml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      NetworkCallbackConnectivity(context, cm)
    } else {
      BroadcastConnectivity(context, cm)
    }
    // Cached before start() is called, all inside the lock, so a second caller never builds or
    // starts another instance.
    NetworkConnectivity.NetworkConnectivityHolder.cached = iml
    iml.start()
    iml
  }
}
