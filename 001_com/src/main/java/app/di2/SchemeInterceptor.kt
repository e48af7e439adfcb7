/*
 * Rewrites or consumes wehear scheme lists inside the QMUI scheme handler. audioPlayer is
 * re-routed to a player scheme. A chat or recorder request that matches what is already showing is
 * swallowed, and recorderOpen shows a popup in the background. Other actions get tab or
 * new-activity parameters filled in. Returning true ends handling; false lets the handler proceed
 * with the edited params.
 */
package app.di2

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.central.AccountManager
import app.central.PermissionGate
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandler
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandlerInterceptor
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import com.tencent.wehear.LauncherActivity
import com.tencent.wehear.business.chat.ChatFragment
import com.tencent.wehear.business.recorder.RecorderActivity
import com.tencent.wehear.business.recorder.RemoteRecorderFragment
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.ui.dialog.RecorderEntrancePopup
import app.appScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import app.scheme.SchemeUrls
import app.voip.room.getRoomId

object SchemeInterceptor : QMUISchemeHandlerInterceptor {
  /**
   * Schemes are walked in order, and the first branch that returns true ends the walk, so later
   * entries are never examined. The other branches only edit info.params in place.
   */
  override fun intercept(handler: QMUISchemeHandler, activity: Activity, schemes: List<SchemeInfo>): Boolean {
    schemes.forEach { info ->
      if (info.action == "audioPlayer") {
        val trackId = info.params["trackId"]
        // A blank or missing trackId picks playerList; otherwise trackPlayer. All original params,
        // trackId included, are copied onto the new URL, which goes back through handler.handle.
        val builder = if (trackId.isNullOrBlank()) {
          SchemeUrls.create("playerList", false)
        } else {
          SchemeUrls.create("trackPlayer", false)
        }
        info.params.forEach { (key, value) ->
          builder.put(key, value)
        }
        handler.handle(builder.build())
        return true
      }
      if (info.action == "chatSessionList") {
        val tab = info.params["tab"]
        // Only a missing or blank tab is filled in; a tab the caller supplied is kept.
        if (tab.isNullOrBlank()) {
          info.params["tab"] = "chatSessionList"
        }
      }
      if (info.action == "notificationList") {
        val tab = info.params["tab"]
        if (tab.isNullOrBlank()) {
          info.params["tab"] = "notificationList"
        }
      }
      if (info.action == "chatSession" && activity is QMUIFragmentActivity) {
        val topFragment = activity.currentFragment
        if (topFragment is ChatFragment) {
          // A chat with the same userVid as the ChatFragment on top is dropped only when it is the
          // sole scheme; in a longer list it falls through.
          if (topFragment.arguments?.getString("userVid") == info.params["userVid"] && schemes.size == 1) {
            return true
          }
        }
      }
      if (info.action == "userProfile") {
        info.params["hideNavigationBar"] = "1"
      }
      if (info.action == "recorder") {
        // Any null along this chain, such as no current account or no room state, leaves sess null
        // and skips the branch.
        val sess = GlobalContext.get().get<AccountManager>()
            .getCurrentAccount()
            ?.let { account -> account.get<RoomScopeManager>() }
            ?.roomScopeState?.value
        if (sess != null && sess.roomScope.coroutineContext.getRoomId() == info.params["roomId"] && sess.released) {
          // 当前房间与参数中的房间一致，不再跳转新页面
          return true
        }
      }
      if (info.action == "recorder" && activity is RecorderActivity) {
        val targetRoomId = info.params["roomId"] ?: ""
        // A missing roomId becomes an empty string here; the check also needs a
        // RemoteRecorderFragment on top.
        val isRecorderFgTop = activity.getRecordViewModel().getRoomId() == targetRoomId &&
          info.action == "recorder" &&
          activity.currentFragment is RemoteRecorderFragment
        if (isRecorderFgTop) {
          // When the recorder is already showing but the permission is not granted,
          // LauncherActivity opens with forActive=true; the scheme is consumed either way.
          if (!GlobalContext.get().get<PermissionGate>().isGranted()) {
            Intent(activity, LauncherActivity::class.java).also {
              it.putExtra("forActive", true)
              activity.startActivity(it)
            }
          }
          return true
        }
        if (activity.getRecordViewModel().getRoomId() != targetRoomId) {
          // 房间号不一样，强制在新页面打开
          info.params["__qmui_force_to_new_activity"] = "1"
        }
      }
      if (info.action == "home" || info.params["__pc__"] == "1") {
        info.params["__qmui_force_to_new_activity"] = "1"
      }
      if (info.action == "recorderOpen") {
        // The method returns true at once, so the scheme is consumed even when albumId is missing
        // or the popup never appears.
        appScope.launch {
          val albumId = info.params["albumId"] ?: return@launch
          val lifecycle = (activity as? AppCompatActivity)?.lifecycle
          // Only an AppCompatActivity whose lifecycle is at least CREATED when the coroutine runs
          // gets the popup.
          val isAlive = lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true
          if (isAlive) {
            val view = activity.findViewById<ViewGroup>(android.R.id.content)
            // The popup anchors to the first child of the content view; if there is none, the
            // coroutine ends silently.
            RecorderEntrancePopup.showPopup(view?.getChildAt(0) ?: return@launch, albumId)
          }
        }
        return true
      }
    }
    // Edits made to info.params stay in the list that was passed in.
    return false
  }

}
