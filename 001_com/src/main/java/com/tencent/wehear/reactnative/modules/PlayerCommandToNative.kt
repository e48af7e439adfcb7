/*
 * Carries out a player command sent from React Native. The command string in params is mapped to a
 * WHPlayerCommand, and each case reads the fields it needs, returning early when a required one is
 * missing. It then hands a command object to one of three runners. Playback commands go through
 * runWithAudioConnection, and page and panel commands go through runWithFragmentResumed with the
 * given fragment. Status checks, timing, speed and wave filter go through
 * CommonUtils.runWithLoginScope. A command name that maps to nothing, and any command without a
 * case, does nothing.
 */
package com.tencent.wehear.reactnative.modules

import app.central.AccountManager
import app.central.AppLoggers
import app.hear.jsontype.AlbumJsonType
import app.subscribe.SubscribeHelper
import app.util2.CommonUtils
import com.facebook.react.bridge.ReadableMap
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.WHPlayerCommand
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.service.MineService
import org.koin.core.context.GlobalContext

internal suspend fun CallNativeMethodWithoutCallback.playerCommandToNative(params: ReadableMap, fragment: QMUIFragment?) {
    // rnAppId defaults to -1 when absent. It is logged here and passed on only by the seek case.
    val rnAppId = params.getIntSafe("rnAppId", -1)
    // An unrecognised command name ends the call before anything is logged.
    val command = WHPlayerCommand.of(params.getStringSafe("command")) ?: return
    AppLoggers.instance().i("PlayerCommandToNative", "rnAppId = $rnAppId; command = $command")
    when (command) {
        WHPlayerCommand.play -> {
            // Play needs a playlist id and a track id, while albumId may be null and is passed
            // through as is.
            val playListId = getPlayListIdSafe(params) ?: return
            val playListType = getPlayListTypeSafe(params)
            val albumId = params.getStringSafe("albumId")
            val trackId = params.getStringSafe("trackId") ?: return
            runWithAudioConnection(
                PlayerCommandToNative11(albumId, trackId, playListType, playListId, this@playerCommandToNative, params)
            )
        }
        WHPlayerCommand.resume -> {
            runWithAudioConnection(
                PlayerCommandAudioAction(this@playerCommandToNative, params)
            )
        }
        WHPlayerCommand.pause -> {
            // Pause reads no parameters and calls pause2 directly on the connection.
            runWithAudioConnection { connection, _ ->
                connection.pause2()
            }
        }
        WHPlayerCommand.stop -> {
            runWithAudioConnection(
                StopPlayback
            )
        }
        WHPlayerCommand.prev -> {
            runWithAudioConnection(
                PreviousTrackCommand(this@playerCommandToNative, params)
            )
        }
        WHPlayerCommand.next -> {
            runWithAudioConnection(
                NextTrackCommand(this@playerCommandToNative, params)
            )
        }
        WHPlayerCommand.seek -> {
            // seekTime defaults to -1, so a missing value fails the negative check further down
            // and the request is dropped.
            val seekTime = params.getIntSafe("seekTime", -1)
            val playListId = getPlayListIdSafe(params) ?: return
            val playListType = getPlayListTypeSafe(params)
            val albumId = params.getStringSafe("albumId") ?: return
            val trackId = params.getStringSafe("trackId") ?: return
            // Any autoPlay value other than 0 sets seekToTrack.
            val seekToTrack = params.getIntSafe("autoPlay") != 0
            // This check runs only after every required field has been read, so a negative seek
            // time discards an otherwise complete request.
            if (seekTime < 0) return
            runWithAudioConnection(
                PlayerCommandToNativeLambda(seekToTrack, trackId, playListType, playListId, seekTime, this@playerCommandToNative, albumId, params, rnAppId)
            )
        }
        WHPlayerCommand.checkStatus -> {
            CommonUtils.runWithLoginScope(
                PlayerCommandNotifyLambda
            )
        }
        WHPlayerCommand.catalog -> {
            val playListId = getPlayListIdSafe(params) ?: return
            val playListType = getPlayListTypeSafe(params)
            val albumId = params.getStringSafe("albumId")
            val trackId = params.getStringSafe("trackId")
            // The catalog page is built from playlist id, type and track id, and a missing trackId
            // is passed on as null.
            runWithFragmentResumed(fragment,
                PlayerCommandPageLambda(playListId, playListType, trackId)
            )
            // The goto action is logged only when the host is a WehearFragment, because only that
            // type exposes schemeInfo.
            if (fragment is WehearFragment) {
                LogCollect.logGotoAction("catalog", fragment.schemeInfo.source, fragment.schemeInfo.scheme, fragment.schemeInfo.source)
            }
        }
        WHPlayerCommand.lyrics -> {
            val playListId = getPlayListIdSafe(params) ?: return
            val playListType = getPlayListTypeSafe(params)
            val trackId = params.getStringSafe("trackId")
            runWithFragmentResumed(fragment,
                PlayerCommandToNative110(playListId, playListType, trackId)
            )
            if (fragment is WehearFragment) {
                LogCollect.logGotoAction("lyrics", fragment.schemeInfo.source, fragment.schemeInfo.scheme, fragment.schemeInfo.source)
            }
        }
        WHPlayerCommand.share -> {
            val albumId = params.getStringSafe("albumId") ?: return
            val trackId = params.getStringSafe("trackId")
            val giftId = params.getStringSafe("giftId")
            // A Koin application that has not been started throws IllegalStateException instead of
            // silently returning as a missing field does.
            val koinApplication = GlobalContext.getOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
            val accountService = koinApplication.scopeRegistry.rootScope.get<AccountManager>()
            // A null fragment returns before runWithFragmentResumed is reached, because the elvis
            // is evaluated while the argument is built.
            runWithFragmentResumed(fragment,
                PlayerCommandToNative111(accountService, fragment ?: return, albumId, trackId, giftId)
            )
        }
        WHPlayerCommand.subscribe -> {
            val albumId = params.getStringSafe("albumId") ?: return
            // A missing trackId becomes an empty string, refId falls back to albumId, and the
            // playlist type falls back to the album JSON type name.
            val trackId = params.getStringSafe("trackId") ?: ""
            // Only toSubscribe equal to 1 sets subscribe to true, and any other value or an absent
            // key gives false.
            val subscribe = params.getIntSafe("toSubscribe", 0) == 1
            val refId = params.getStringSafe("playListId") ?: albumId
            val playListType = params.getStringSafe("playListType") ?: AlbumJsonType.typeName
            (fragment as? WehearFragment)?.let {
                // Nothing happens when the fragment is null or is not a WehearFragment.
                SubscribeHelper.handleSubscribe(it, albumId, trackId, subscribe, "from=playerCommand", refId, playListType, null)
            }
        }
        WHPlayerCommand.refBook -> {
            // refBook needs albumId, bookScheme and a bookInfo map holding cover and title, while
            // author defaults to an empty string.
            val albumId = params.getStringSafe("albumId") ?: return
            val scheme = params.getStringSafe("bookScheme") ?: return
            val bookInfo = params.getMapSafe("bookInfo") ?: return
            val cover = bookInfo.getStringSafe("cover") ?: return
            val title = bookInfo.getStringSafe("title") ?: return
            val author = bookInfo.getStringSafe("author") ?: ""
            val newRating = bookInfo.getIntSafe("newRating")
            runWithFragmentResumed(fragment,
                PlayerCommandToNative113(albumId, cover, title, author, newRating, scheme)
            )
        }
        WHPlayerCommand.setTiming -> {
            val playListId = getPlayListIdSafe(params) ?: return
            val playListType = getPlayListTypeSafe(params)
            val trackId = params.getStringSafe("trackId") ?: return
            val albumId = params.getStringSafe("albumId") ?: return
            // A null fragment returns only from the login-scope lambda, so PlayerCommand14 is
            // never built or invoked with the scope.
            CommonUtils.runWithLoginScope {
                PlayerCommand14(this@playerCommandToNative, fragment ?: return@runWithLoginScope, trackId, albumId, playListId, playListType)(it)
            }
        }
        WHPlayerCommand.setSpeed -> {
            val playListId = getPlayListIdSafe(params) ?: return
            val playListType = getPlayListTypeSafe(params)
            val trackId = params.getStringSafe("trackId") ?: return
            val albumId = params.getStringSafe("albumId") ?: return
            // As with timing, a null fragment skips building PlayerCommand15, and the outer call
            // still returns normally.
            CommonUtils.runWithLoginScope {
                PlayerCommand15(this@playerCommandToNative, fragment ?: return@runWithLoginScope, trackId, albumId, playListId, playListType)(it)
            }
        }
        WHPlayerCommand.showMorePanel -> {
            // showMorePanel and download both return before scheduling anything when the fragment
            // is null.
            runWithFragmentResumed(fragment,
                PlayerCommandFragmentAction(this@playerCommandToNative, params, fragment ?: return)
            )
        }
        WHPlayerCommand.download -> {
            runWithFragmentResumed(fragment,
                PlayerCommandFragmentNavigate(this@playerCommandToNative, params, fragment ?: return)
            )
        }
        WHPlayerCommand.syncSyvoDex -> {
            // syncSyvoDex ignores params and calls requestPlay on the MineService taken from the
            // app scope.
            val service = CommonUtils.getAppScope().get<MineService>()
            service.requestPlay("weeklyexchange", true, true)
        }
        WHPlayerCommand.changeWavefilter -> {
            // wavefilter defaults to 0 when the key is absent.
            val wavefilter = params.getIntSafe("wavefilter", 0)
            CommonUtils.runWithLoginScope(
                PlayerCommandWaveFilter(wavefilter)
            )
        }
        else -> {}
    }
}
