/*
 * Opens an album sheet for a React Native command once the given fragment is resumed. Parameters
 * are read synchronously from the map, and the code returns early when the playlist id or album id
 * is missing. Then, under a login scope, a session coroutine loads the album from the cache. Only
 * when the album is found does it switch to the main thread and pass a PlayerCommand16Sheet to
 * runWithFragmentResumed.
 */
package com.tencent.wehear.reactnative.modules

import app.cache.album.getAlbumVO
import app.getSessionOrNull
import app.central.CacheService
import com.facebook.react.bridge.ReadableMap
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.service.MineService
import org.koin.core.scope.Scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.CommonUtils

class PlayerCommandFragmentAction(private val callback: CallNativeMethodWithoutCallback,
                                  private val params: ReadableMap,
                                  private val fragment: QMUIFragment) : (WehearFragment, Scope) -> Unit {
    override fun invoke(resumedFragment: WehearFragment, scope: Scope) {
        val playListId = callback.getPlayListIdSafe(params) ?: return
        val playListType = callback.getPlayListTypeSafe(params)
        val albumId = params.getStringSafe("albumId") ?: return
        val firstTId = params.getStringSafe("trackId")
        val morePanelStyle = params.getStringSafe("morePanelStyle") ?: ""

        // getIntSafe is given -1 as the default for albumType.
        val albumType  = params.getIntSafe("albumType", -1)

        val firstPlayTrackId = params.getStringSafe("firstPlayTrackId")

        // A missing or malformed sketchId falls back to 0
        var sketchId: Int = 0
        try {
            // For example, "12" yields 12. A missing value becomes "" and throws, as does "abc",
            // so sketchId stays 0.
            sketchId = (params.getStringSafe("sketchId") ?: "").toInt()
        } catch (_: Throwable) {
        }

        var moduleName= params.getStringSafe("moduleName")


        // Services come from the login scope's koinScope, not from the scope passed to invoke.
        CommonUtils.runWithLoginScope { koinScope ->
            getSessionOrNull()?.launch {
                val cacheService = koinScope.get(CacheService::class, null, null) as CacheService
                // When the cache has no album for albumId, no sheet is shown.
                val albumVO = cacheService.getAlbumVO(albumId) ?: return@launch
                val mineService = koinScope.get(MineService::class, null, null) as MineService
                // The sheet is handed over on the main thread, and null ids and module name are
                // replaced with empty strings.
                withContext(Dispatchers.Main) {
                    callback.runWithFragmentResumed(fragment,
                        PlayerCommand16Sheet(albumId, firstTId ?: "", firstPlayTrackId ?: "", morePanelStyle, albumVO, albumType, moduleName ?: "", sketchId, playListId, playListType)
                    )
                }
            }
        }
    }
}
