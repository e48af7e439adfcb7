/*
 * Shares an album, or one of its tracks, to a WeChat chat or to Moments, and copies its link. At
 * construction the handler starts two async jobs in the given scope: one loads the album cover
 * bitmap through Glide and one fetches a track share URL. shareWebPageToWX awaits both, then sends
 * a web-page or music message inside a WXEntryActivity transaction and waits on its channel for
 * the reply. The caller-set trackSelected flag, through isTrackSelected, decides whether titles,
 * text, links and report params describe the track or the album.
 */
package com.tencent.wehear.module.share

import com.tencent.wehear.service.AlbumService
import album.share.AlbumShareData
import album.share.AlbumShareUtils
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.central.AccountManager
import app.central.AppLoggers
import of.AppScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.MineService
import com.tencent.wehear.util.WXShareHelper
import com.tencent.wehear.wxapi.WXEntryActivity
import app.util2.CommonUtils
import app.audio.connect.AlbumCoverLoader
import app.text2.IconSize
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.activity.LogTagOwner
import org.koin.core.context.GlobalContext
import app.unlock.MomentsShareOption
import app.unlock.WechatShareMenuItem
import app.recorder.ToastUtil
import app.api.TrackApi

class AlbumShareHandler(
  private val scope: CoroutineScope,
  internal val context: Context,
  internal val shareData: AlbumShareData,
  internal val scene: String
) : LogTagOwner {

  private val mineService = CommonUtils.getAppScope().get<MineService>()

  /**
   * Starts as soon as the handler is built, so the cover can load before the user picks a target;
   * a null result means the share goes out without an icon.
   */
  private val iconDeferred = scope.async {
    suspendCancellableCoroutine<Bitmap?> { cont ->
      try {
        val glideRequestManager = Glide.with(context)
        val request = AlbumCoverLoader.loadAlbumCover(
          glideRequestManager,
          context,
          shareData.album.info,
          IconSize.Size260
        )
        request.into(IconLoadTarget(cont))
      } catch (e: Throwable) {
        // Any other load error resumes with null so that await never hangs; cancellation is left
        // to the coroutine machinery.
        if (e !is CancellationException) {
          cont.resume(null)
        }
      }
    }
  }

  /**
   * The URL is fetched whenever a track exists, even if it is never selected; with no track it is
   * the empty string.
   */
  private val shareUrlDeferred = scope.async {
    shareData.track?.info?.let {
      CommonUtils.getAppScope().get<TrackApi>().getShareUrl(it.trackId).url
    } ?: ""
  }

  var trackSelected: Boolean = false

  fun isTrackSelected(): Boolean {
    // A selected flag with no track still counts as an album share.
    return trackSelected && shareData.track != null
  }

  fun shareWebPageToWX(toSession: Boolean) {
    // The share is logged before any work starts, so failed shares are reported too: 1 marks a
    // chat session and 2 marks Moments.
    LogCollect.logAppShare(if (toSession) 1 else 2, scene, buildShareParams())
    scope.launch {
      val icon = iconDeferred.await()
      val shareUrl = if (isTrackSelected()) {
        // A failed fetch falls back to "", which switches the message below to a plain web page.
        runCatching { shareUrlDeferred.await() }.getOrElse {
          AppLoggers.logger().error(TAG, "shareUrl fetch failed:", it)
          ""
        }
      } else ""
      WXEntryActivity.runWithWxTransaction(
        "shareAlbumInfo",
        true
      ) { transaction, channel ->
        try {
          val title = AlbumShareUtils.buildShareTitle(
            shareData,
            if (isTrackSelected()) 2 else 1,
            if (toSession) WechatShareMenuItem::class.java else MomentsShareOption::class.java
          )
          val shareDesc = AlbumShareUtils.buildShareText(
            shareData,
            if (isTrackSelected()) 2 else 1,
            if (toSession) WechatShareMenuItem::class.java else MomentsShareOption::class.java
          )
          val shareLink = AlbumShareUtils.buildShareUrl(shareData, isTrackSelected())
          // A blank URL sends a web page; otherwise a music message carries the audio URL plus the
          // page link.
          val sent = if (shareUrl.isBlank()) {
            !WXShareHelper
              .shareWebPage(
                context,
                toSession,
                title,
                icon,
                shareLink,
                shareDesc,
                transaction
              )
          } else {
            !WXShareHelper
              .shareMusic(
                context,
                toSession,
                title,
                icon,
                shareUrl,
                shareLink,
                shareDesc,
                transaction
              )
          }
          // When the helper call returns false, the block ends here without reading a response.
          if (sent) {
            return@runWithWxTransaction
          }
          // A closed channel gives null, which is treated like a non-OK reply: no toast and no
          // bookkeeping.
          val resp = channel.receiveCatching().getOrNull()
          if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Moments-only follow-up: a blank track id skips the account call, which runs in the
            // app-wide scope rather than this handler's scope.
            if (!toSession) {
              shareData.track?.info?.trackId?.takeIf { !it.isBlank() }?.let { trackId ->
                AppScope.appScope.launch {
                  service.getCurrentAccount()?.let { scope ->
                    scope.getOrNull<AlbumService>()?.let { localService ->
                      localService.onShareToMomentSuccess(trackId)
                    }
                  }
                }
              }
              mineService.recordBottomSheetClick("ShareToMoment")
            }
            ToastUtil.show("分享成功")
          }
        } catch (e: Throwable) {
          // Cancellation is rethrown so that it propagates instead of showing a failure toast.
          if (e is CancellationException) throw e
          // Errors are logged and reported to the user. Name and id may print as null.
          val name = shareData.track?.info?.title
          val id = shareData.track?.info?.trackId
          AppLoggers.logger().error(TAG, "share album error: ${name}_$id", e)
          ToastUtil.show("分享失败")
        }
      }
    }
  }

  /** Copies the share link (the episode's when it is picked) to the clipboard. */
  fun copyLink() {
    val link = AlbumShareUtils.buildShareUrl(shareData, isTrackSelected())
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("link", link))
    ToastUtil.show("已复制链接")
  }

  fun buildShareParams(): String {
    val shareSelect = if (isTrackSelected()) 1 else 0
    val albumId = shareData.album.info.albumId
    val trackId = shareData.track?.info?.trackId ?: ""
    val isSubscribed = if (shareData.album.infoExtra?.isSubscribed == true) 1 else 0
    val entrance = shareData.entrance
    // For example, a selected track "t9" in subscribed album "a1" gives
    // shareType=0&shareSelect=1&albumId=a1&trackId=t9&isSubscribed=1&entrance=…; an unselected but
    // present track still fills trackId, with shareSelect=0.
    return "shareType=0&shareSelect=$shareSelect&albumId=$albumId&trackId=$trackId&isSubscribed=$isSubscribed&entrance=$entrance"
  }

  /**
   * Resolved lazily from Koin on first use, which happens only after a successful Moments share.
   */
  val service: AccountManager by GlobalContext.get().inject<AccountManager>()

  /**
   * Bridges Glide's callback target to the suspended icon request, so that either a ready bitmap
   * or a failure resumes the continuation exactly once.
   */
  private class IconLoadTarget(
    private val cont: CancellableContinuation<Bitmap?>
  ) : CustomTarget<Bitmap>() {
    // the continuation is resumed only once
    private var done = false

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
      if (!done) {
        done = true
        cont.resume(resource)
      }
    }

    // Clearing resumes nothing, so only the ready and failed callbacks can end the wait.
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
      if (!done) {
        done = true
        cont.resume(null)
      }
    }
  }
}
