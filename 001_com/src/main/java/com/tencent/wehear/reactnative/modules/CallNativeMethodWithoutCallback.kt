/*
 * Holds the bridge handlers that React Native calls by name when it expects no result. Every
 * public handler takes a nullable QMUIFragment and the JS ReadableMap, because WRRCTManager finds
 * handlers by that exact signature. Most handlers read a few keys and then do one of three things:
 * post a typed event on EventBus, launch the work in AppScope.appScope, or run it on the UI
 * thread. Shared helpers such as playFromRN, runWithAudioConnection and handleNextTrackInPlaying
 * resolve their dependencies from the Koin root scope instead of fields. WRRCTManager creates a
 * new instance for each bridge call, so instance fields keep nothing between calls.
 */
package com.tencent.wehear.reactnative.modules

import app.login.listeners.startLoginDefault
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import app.activity.LogTagOwner
import app.hear.jsontype.AlbumJsonType
import app.bus.EventBus
import app.central.AppLoggers
import app.central.DynamicEntityStore
import of.AppScope
import of.ConcurrencyShare
import android.view.HapticFeedbackConstants
import app.di.ServiceKeys
import app.flags.StickyFlag
import app.msg.LogHelper
import app.text.currentPosition
import android.support.v4.media.session.PlaybackStateCompat
import app.audio.connect.PlayListKey
import bundles.putPlayListInfo
import app.recorder.ToastUtil.showToast
import app.scheme.SchemeUrls
import app.util2.CommonUtils
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.qmuiteam.qmui.arch.QMUIFragment
import com.squareup.moshi.Moshi
import com.tencent.wehear.api.proto.MineInfoNet
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.viewModel.AlbumPlayListOrder
import com.tencent.wehear.combo.media.MediaItemInfo
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.WHPlayerCommand
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.event.RNSetNativePropsEvent
import com.tencent.wehear.reactnative.event.RNSetNavBarPropsEvent
import com.tencent.wehear.reactnative.event.RNShowPlayerAndTabBarEvent
import com.tencent.wehear.reactnative.ext.getArraySafe
import com.tencent.wehear.reactnative.ext.getBooleanSafe
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.ext.toJSONString
import com.tencent.wehear.reactnative.fragments.BaseReactFragment
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.dialog.CommonConfigureBottomSheet
import com.tencent.wehear.ui.media.WHImageViewerActivity
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope
import app.central.MemberRepository

/**
 * 不需要回调到RN的方法写在这里
 */
class CallNativeMethodWithoutCallback : LogTagOwner {

  internal var unHandleSeekInfo: Pair<String, Int>? = null

  internal val concurrentShare = ConcurrencyShare()

  fun showPlayerAndTabBar(
    qmuiFragment: QMUIFragment?,
    params: ReadableMap,
  ) {
    // Without a fragment nothing happens; when RNShowPlayerAndTabBarEvent.from returns null for
    // these params, nothing is posted either.
    if (qmuiFragment == null) return
    RNShowPlayerAndTabBarEvent.from(params)?.let { event ->
      EventBus.post(event)
    }
  }

  fun navigateBack(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    if (qmuiFragment == null) {
      return
    }
    // dismissPageContainer defaults to false, which pops one level through the back dispatcher
    // instead of finishing the whole activity.
    val dismissContainer = params.getBooleanSafe("dismissPageContainer", false)
    nativeNavigateBack(qmuiFragment, dismissContainer)
  }

  fun syncMemberInfo(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    // The refresh is launched on Dispatchers.IO in AppScope.appScope rather than in a fragment
    // scope; fragment and params are not read.
    AppScope.appScope.launch(Dispatchers.IO) {
      syncMemberInfo()
    }
  }

  fun commentWeHearApp(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    EventBus.post(StickyFlag())
  }

  fun relogin(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    AppScope.appScope.launch {
      relogin()
    }
  }

  /**
   * The capitalised name is what JS must send, since WRRCTManager matches handlers by exact name;
   * the lowercase playerCommandToNative it delegates to is a function outside this class.
   */
  fun PlayerCommandToNative(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    AppScope.appScope.launch {
      playerCommandToNative(params, qmuiFragment)
    }
  }

  /**
   * 打印JS端发送过来的日志。
   */
  fun log(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    // A missing logString ends the call silently; otherwise the text goes to the file logger under
    // the ReactNativeJS tag.
    val logString =
      params.getStringSafe("logString") ?: return
    AppLoggers.getFileLogger().d("ReactNativeJS", logString)
  }

  /**
   * native toast tips
   */
  fun showTips(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    val type = params.getStringSafe("type")
    val message = params.getStringSafe("message")
    // A null or empty message shows no toast at all, whatever the type.
    if (message.isNullOrEmpty()) return
    when (type) {
      "error" -> {
        showToast(message)
      }

      else -> {
        showToast(message)
      }
    }
  }

  /**
   * 导航栏设置
   */
  fun setNavigationProps(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    RNSetNavBarPropsEvent.from(params)?.let { event -> EventBus.post(event) }
  }

  fun startLogin(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    // The login starts inside CommonUtils.runTask, and only when the fragment is a WehearFragment;
    // StartLoginBlock then ignores both the fragment and the scope.
    runWithFragmentResumed(qmuiFragment) {
      StartLoginBlock(this, it)
    }
  }

  fun onMineItemClick(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    // Both itemKey and itemType are required, and a missing one drops the click; the fully
    // qualified call below targets the top-level onMineItemClick, not this method.
    val itemKey = params.getStringSafe("itemKey") ?: return
    val itemType = params.getStringSafe("itemType") ?: return

    AppScope.appScope.launch {
      com.tencent.wehear.reactnative.modules.onMineItemClick(itemType, itemKey)
    }
  }

  /**
   * 同步用户时长相关信息
   */
  fun syncSyvoDexInfo(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    AppScope.appScope.launch {
      syncSyvoDexInfo()
    }
  }

  @Throws(IOException::class)
  fun setMineInfo(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    // The mineInfo map is turned back into JSON text and parsed with the Koin-provided Moshi
    // adapter; a blank string or a null parse result skips the update, and malformed JSON throws
    // out of fromJson to WRRCTManager.
    val mineInfoJsonString =
      params.getMapSafe("mineInfo")?.toJSONString()
    if (!mineInfoJsonString.isNullOrBlank()) {
      val mineInfoNet = GlobalContext.get().get<Moshi>().adapter(MineInfoNet::class.java)
        .fromJson(mineInfoJsonString)
      mineInfoNet?.let { mineInfo ->
        AppScope.appScope.launch {
          setMineInfo(mineInfo)
        }
      }
    }
  }

  fun osslog(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    val logId = params.getStringSafe("logId")
    val content = params.getStringSafe("content")
    // logId is checked first, so when both values are missing only logId is reported through
    // handleMissingParam.
    if (logId.isNullOrEmpty()) {
      handleMissingParam("logId")
      return
    }
    if (content.isNullOrEmpty()) {
      handleMissingParam("content")
      return
    }
    LogCollect.reporter.report(logId, content)
  }

  fun shake(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    params.getStringSafe("strength")
    // The haptic pulse runs only when the fragment has a view.
    qmuiFragment?.view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
  }

  fun previewImages(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    // Needs a WehearFragment attached to an activity; exceptions thrown directly in this call are
    // logged by the outer catch and never reach JS.
    val fragment = (qmuiFragment as? WehearFragment) ?: return
    val activity = fragment.activity ?: return
    try {
      val urls = params.getArraySafe("urls") ?: return
      val thumbUrls = params.getArraySafe("thumbUrls")
      val reactTags = params.getArraySafe("reactTags")
      var targetIndex = params.getIntSafe("targetIndex")
      val showBackButton = params.getBooleanSafe("showBackButton")
      val showCountInfo = params.getBooleanSafe("showCountInfo")
      val singleTouchToDismiss =
        params.getBooleanSafe("singleTouchToDismiss", true)
      val showOperableButton = params.getBooleanSafe("showOperableButton")
      val positiveButtonText = params.getStringSafe("positiveButtonText") ?: "更换"
      val negativeButtonText = params.getStringSafe("negativeButtonText") ?: "取消"

      // Builds one MediaItemInfo per usable url; every item shares the same button flag and button
      // texts.
      val mediaInfoList = arrayListOf<MediaItemInfo>()
      (0 until urls.size()).forEach { index ->
        val url = urls.getString(index) ?: ""
        // Entries equal to "/0" are dropped, so positions in mediaInfoList can shift against the
        // positions in urls.
        if (url == "/0") {
          return@forEach
        }
        // thumbUrls and reactTags are read by the original url index; when those arrays are
        // shorter than urls, the value falls back to "" or 0.
        val thumbUrl = thumbUrls?.takeIf { it.size() > index }?.getString(index) ?: ""
        val reactTag = reactTags?.takeIf { it.size() > index }?.getInt(index) ?: 0
        mediaInfoList.add(
          MediaItemInfo(
            url = url,
            thumb = thumbUrl,
            mediaType = reactTag,
            showOperations = showOperableButton,
            negativeText = negativeButtonText,
            positiveText = positiveButtonText,
          )
        )
      }
      // Nothing opens when urls was empty or every entry was "/0".
      if (mediaInfoList.isEmpty()) {
        return
      }

      // 过滤 /0 的情况后，可能会造成 targetIndex 越界
      targetIndex = targetIndex.coerceAtMost(mediaInfoList.size - 1)
      // Negative indexes become 0. Example: urls [a, "/0", b] with targetIndex 2 give a list of
      // size 2, so the index is clamped to 1 and stays 1 here.
      targetIndex = if (targetIndex > 0) targetIndex else 0
      UiThreadUtil.runOnUiThread {
        val imageListJson: String? = if (mediaInfoList.isEmpty()) {
          ""
        } else {
          val array = JSONArray()
          // url and thumb are URL-encoded as UTF-8 before they go into the JSON that becomes a
          // scheme parameter; any exception here marks the encoding as failed instead of aborting.
          val encoded = try {
            for (info in mediaInfoList) {
              val item = JSONObject()
              item.put("MediaItemInfo_URL", URLEncoder.encode(info.url, Charsets.UTF_8.name()))
              item.put("MediaItemInfo_THUMB", URLEncoder.encode(info.thumb, Charsets.UTF_8.name()))
              item.put("MediaItemInfo_TAG", info.mediaType)
              item.put("MediaItemInfo_OPERABLE", info.showOperations)
              item.put("MediaItemInfo_NEGATIVE_TEXT", info.negativeText)
              item.put("MediaItemInfo_POSITIVE_TEXT", info.positiveText)
              array.put(item)
            }
            true
          } catch (e: Throwable) {
            LogHelper.logError(
              "mediaItemInfoList2Json ",
              e.message,
              AppLoggers.defaultLogger(),
              "ImageViewerFragment",
              e
            )
            false
          }
          if (encoded) {
            Log.i("ImageViewerFragment", "mediaItemInfoList2Json: $array")
            array.toString()
          } else {
            null
          }
        }
        // A failed encoding leaves imageListJson null, so no scheme is built and the else-less
        // branch below starts WHImageViewerActivity directly with the same list, index and flags.
        val schemeUrl: String? = if (imageListJson.isNullOrBlank()) {
          null
        } else {
          // The scheme carries the list, the selected index and the three flags, with the booleans
          // written as strings; the fragment's scheme handler then opens the viewer.
          val builder = SchemeUrls.create("imageViewer", false)
          builder.put("arg_img_list", imageListJson)
          builder.put("arg_select_index", targetIndex)
          builder.put("arg_show_back_btn", showBackButton.toString())
          builder.put("arg_show_count_info", showCountInfo.toString())
          builder.put("arg_touch_to_dismiss", singleTouchToDismiss.toString())
          builder.put("CREATE_FRAGMENT_MODE", "MODE_SCHEME")
          builder.build()
        }
        if (schemeUrl.isNullOrBlank()) {
          activity.startActivity(
            WHImageViewerActivity.createIntent(
              activity,
              mediaInfoList,
              targetIndex,
              showBackButton,
              showCountInfo,
              singleTouchToDismiss
            )
          )
        } else {
          fragment.handleSchemeHandler(schemeUrl)
        }
      }
    } catch (e: Throwable) {
      LogHelper.logError("previewImages error: ", e.message, AppLoggers.defaultLogger(), TAG, e)
    }
  }

  fun showAlert(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    // Needs a WehearFragment with a context and an actions array; missing alertId, title or desc
    // become empty strings, and the sheet is built on the UI thread with the fragment's
    // schemeFrameViewModel.
    val fragment = (qmuiFragment as? WehearFragment) ?: return
    val context = fragment.context ?: return
    try {
      val alertId = params.getStringSafe("alertId") ?: ""
      val title = params.getStringSafe("title") ?: ""
      val desc = params.getStringSafe("desc") ?: ""
      val rnAppId = params.getIntSafe("rnAppId")
      val actions = params.getArraySafe("actions") ?: return
      UiThreadUtil.runOnUiThread {
        CommonConfigureBottomSheet(
          context,
          alertId,
          rnAppId,
          title,
          desc,
          actions,
          fragment.schemeFrameViewModel
        ).show()
      }
    } catch (e: Throwable) {
    }
  }

  fun reloadModule(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    val bundleName = params.getStringSafe("bundleName")
    val moduleName = params.getStringSafe("moduleName")
    // Both bundleName and moduleName must be non-empty before the host reload is posted to the UI
    // thread.
    if (bundleName.isNullOrEmpty() || moduleName.isNullOrEmpty()) return
    UiThreadUtil.runOnUiThread {
      GlobalContext.get().get<WHReactNativeHost>().reload(true)
    }
  }

  /**
   * Runs on the UI thread: isRNBackClicked is set on BaseReactFragment first, then the activity is
   * either finished or sent one back press.
   */
  internal fun nativeNavigateBack(fragment: QMUIFragment, isDismissContainer: Boolean) {
    UiThreadUtil.runOnUiThread {
      (fragment as? BaseReactFragment)?.isRNBackClicked = true
      if (isDismissContainer) {
        fragment.activity?.finish()
      } else {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
      }
    }
  }

  fun setNativeProps(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    RNSetNativePropsEvent.from(params)?.let { event -> EventBus.post(event) }
  }

  fun onJSEvent(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    RNJSEvent.from(params)?.let { event -> EventBus.post(event) }
  }

  /**
   * playListId takes precedence and albumId is the fallback; null params give null.
   */
  fun getPlayListIdSafe(params: ReadableMap?): String? {
    return params?.getStringSafe("playListId") ?: params?.getStringSafe(
      "albumId"
    )
  }

  /**
   * Falls back to the album type name when playListType is absent or params is null.
   */
  fun getPlayListTypeSafe(params: ReadableMap?): String {
    return params?.getStringSafe("playListType")
      ?: AlbumJsonType.typeName
  }

  internal fun playFromRN(
    connection: AudioServiceConnection,
    mediaId: String?,
    albumId: String?,
    playListId: String?,
    playListType: String?,
    playListVersion: Long,
    block: Bundle.() -> Unit,
  ) {
    val bundle = Bundle()
    // Null ids and a null type become empty strings in the PlayListKey; block runs afterwards, so
    // it can add keys to or overwrite keys in the same bundle.
    putPlayListInfo(bundle, PlayListKey(playListId ?: "", playListType ?: "", albumId ?: "", playListVersion))
    bundle.block()
    connection.play2(mediaId ?: "", bundle)
  }

  internal fun runWithAudioConnection(block: (AudioServiceConnection, Scope) -> Unit) {
    // The connection is resolved from the Koin root scope inside CommonUtils.runTask, and that
    // scope is handed on for further lookups.
    CommonUtils.runTask {
      val scope = GlobalContext.get().scopeRegistry.rootScope
      block(scope.get(), scope)
    }
  }

  internal fun runWithFragmentResumed(
    qmuiFragment: QMUIFragment?,
    block: WehearFragment.(Scope) -> Unit,
  ) {
    CommonUtils.runTask {
      // A null or non-WehearFragment skips the block; otherwise the block runs with the fragment
      // as receiver and the Koin root scope.
      val fragment = qmuiFragment as? WehearFragment ?: return@runTask
      block(fragment, GlobalContext.get().scopeRegistry.rootScope)
    }
  }

  // 正在播放的曲目是锚点曲目按当前播放顺序的下一首时，通知 RN 做 prepare
  internal suspend fun handleNextTrackInPlaying(
    scope: Scope,
    playListId: String,
    albumId: String?,
    playListType: String,
    anchorTrackId: String?,
  ) {
    val snapshot = scope.get<AudioServiceConnection>().playerState.value
    val metadata = snapshot.metadata
    val currentAlbumId = metadata.getString("albumId")
    val currentPlayListId = metadata.getString("playListId")
    val currentMediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
    val currentPlayListType = metadata.getString("playListType")
    // Returns early unless playback is in STATE_PLAYING, the current item matches the playlist id
    // or the album id, it has a media id, and its playlist type equals playListType.
    if (snapshot.playbackState.state != PlaybackStateCompat.STATE_PLAYING ||
      (currentPlayListId != playListId && currentAlbumId != albumId) ||
      currentMediaId.isNullOrBlank() ||
      currentPlayListType != playListType
    ) {
      return
    }
    val mineService = scope.get<MineService>()
    // The stored play order for this playlist decides which neighbour of the anchor counts as the
    // next track.
    val order = scope.get<DynamicEntityStore>(ServiceKeys.globalScopeLeveDb)
      .readValue(AlbumPlayListOrder(playListId))
    val playTrackList = withContext(Dispatchers.IO) {
      mineService.getTrackListByPlaylistType(playListType, playListId)
    }
    if (playTrackList.isNullOrEmpty()) {
      return
    }
    // The last track whose id equals anchorTrackId wins; with no match, the anchor stays at index
    // 0.
    var anchorIndex = 0
    for (index in playTrackList.indices) {
      if (playTrackList[index].trackId == anchorTrackId) {
        anchorIndex = index
      }
    }
    // Order 0 looks one position ahead and order 1 one behind; with tracks [a, b, c] and anchor b,
    // the current track must be c for order 0 or a for order 1, and any other order value counts
    // as a match.
    val isNextTrack = when (order.order) {
      0 -> if (anchorIndex < playTrackList.size - 1) {
        playTrackList[anchorIndex + 1].trackId == currentMediaId
      } else {
        false
      }

      1 -> if (anchorIndex > 0) {
        playTrackList[anchorIndex - 1].trackId == currentMediaId
      } else {
        false
      }

      else -> true
    }
    if (isNextTrack) {
      Log.i(TAG, "devtest PlayerCommand_Prepare handleNextTrackInPlaying: $currentMediaId")
      // Position and duration are divided by 1000 and truncated to Int, so 65400 becomes 65.
      sendRNJSEvent(
        WRRCTNativeEvent.createPlayerCommandToRNEvent(
          WHPlayerCommand.prepare,
          0,
          albumId,
          currentMediaId ?: "",
          currentPlayListId,
          currentPlayListType,
          elapse = (snapshot.playbackState.currentPosition / 1000).toInt(),
          duration = (snapshot.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) / 1000).toInt(),
          speed = mineService.getSpeedInfo(playListId).speed,
        )
      )
    }
  }

  fun preloadAlbums(qmuiFragment: QMUIFragment?, params: ReadableMap) {
    // Needs a data array; PreloadAlbumsLambda runs inside CommonUtils.runTask with this handler
    // and the Koin root scope.
    val data = params.getArraySafe("data") ?: return
    CommonUtils.runTask {
      PreloadAlbumsLambda(data, this@CallNativeMethodWithoutCallback)(GlobalContext.get().scopeRegistry.rootScope)
    }
  }

  suspend fun relogin() {
    // Only startLoginDefault() runs, as StartLoginBlock does; the scope is not used.
    CommonUtils.runWithLoginScopeSuspend { startLoginDefault() }
  }

  suspend fun setMineInfo(mineInfo: MineInfoNet) {
    val mineService = CommonUtils.getAppScope().get<MineService>()
    mineService.fromMineInfo(mineInfo)
  }

  suspend fun syncMemberInfo() {
    // Failures while refreshing the member state are ignored.
    runCatching {
      val memberRepository = CommonUtils.getAppScope().get<MemberRepository>()
      memberRepository.refreshMemberState(true)
    }
  }

  /**
   * The item key and the playingSongLimited flag are fixed here, and nothing from the JS params is
   * passed on.
   */
  suspend fun syncSyvoDexInfo() {
    val memberRepository = CommonUtils.getAppScope().get<MemberRepository>()
    memberRepository.syncSyvoDexInfo("weeklyexchange", playingSongLimited = true)
  }
}
