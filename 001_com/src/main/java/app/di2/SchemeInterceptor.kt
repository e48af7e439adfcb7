package app.di2

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.central.AccountManager
import app.central.PermissionGate
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.tencent.wehear.LauncherActivity
import com.tencent.wehear.business.chat.ChatFragment
import com.tencent.wehear.business.recorder.RecorderActivity
import com.tencent.wehear.business.recorder.RemoteRecorderFragment
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.ui.dialog.RecorderEntrancePopup
import global.appScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import app.scheme.SchemeUrls
import voip.getRoomId

object SchemeInterceptor : v9.k_2 {
  /**
   * Schemes are walked in order, and the first branch that returns true ends the walk, so later
   * entries are never examined. The other branches only edit info.b in place.
   */
  override fun intercept(handler: v9.j_2, activity: Activity, schemes: List<v9.q_2>): Boolean {
    schemes.forEach { info ->
      if (info.a == "audioPlayer") {
        val trackId = info.b["trackId"]
        // A missing or blank trackId opens playerList, otherwise trackPlayer. Every original param
        // is then copied onto the new URL.
        val builder = if (trackId.isNullOrBlank()) {
          SchemeUrls.create("playerList", false)
        } else {
          SchemeUrls.create("trackPlayer", false)
        }
        info.b.forEach { (key, value) ->
          builder.e(key, value)
        }
        handler.a(builder.a())
        return true
      }
      if (info.a == "chatSessionList") {
        val tab = info.b["tab"]
        // Fills tab only when it is missing or blank, so a tab supplied by the caller is kept.
        if (tab.isNullOrBlank()) {
          info.b["tab"] = "chatSessionList"
        }
      }
      if (info.a == "notificationList") {
        val tab = info.b["tab"]
        if (tab.isNullOrBlank()) {
          info.b["tab"] = "notificationList"
        }
      }
      if (info.a == "chatSession" && activity is QMUIFragmentActivity) {
        val topFragment = activity.h()
        if (topFragment is ChatFragment) {
          // The same user's ChatFragment is already on top, so nothing is opened. This only
          // applies when this is the sole scheme.
          if (topFragment.arguments?.getString("userVid") == info.b["userVid"] && schemes.size == 1) {
            return true
          }
        }
      }
      if (info.a == "userProfile") {
        info.b["hideNavigationBar"] = "1"
      }
      if (info.a == "recorder") {
        val sess = GlobalContext.get().get<AccountManager>()
            .getCurrentAccount()
            ?.let { account -> account.get<RoomScopeManager>() }
            ?.roomScopeState?.value
        if (sess != null && sess.roomScope.getRoomId() == info.b["roomId"] && sess.released) {
          // 当前房间与参数中的房间一致，不再跳转新页面
          return true
        }
      }
      if (info.a == "recorder" && activity is RecorderActivity) {
        val targetRoomId = info.b["roomId"] ?: ""
        // The open page is reused only when its room matches and RemoteRecorderFragment is on top.
        // A missing roomId is compared as an empty string.
        val isRecorderFgTop = activity.getRecordViewModel().getRoomId() == targetRoomId &&
          info.a == "recorder" &&
          activity.h() is RemoteRecorderFragment
        if (isRecorderFgTop) {
          // true is returned whether or not LauncherActivity is started.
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
          info.b["__qmui_force_to_new_activity"] = "1"
        }
      }
      // This applies to every home scheme, and to any scheme whose __pc__ is "1".
      if (info.a == "home" || info.b["__pc__"] == "1") {
        info.b["__qmui_force_to_new_activity"] = "1"
      }
      if (info.a == "recorderOpen") {
        // Returns true before the popup runs. A missing albumId drops it, and so does an activity
        // that is not an AppCompatActivity or has fallen below CREATED.
        appScope.launch {
          val albumId = info.b["albumId"] ?: return@launch
          val lifecycle = (activity as? AppCompatActivity)?.lifecycle
          val isAlive = lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true
          if (isAlive) {
            val view = activity.findViewById<ViewGroup>(android.R.id.content)
            RecorderEntrancePopup.showPopup(view.getChildAt(0), albumId)
          }
        }
        return true
      }
    }
    // Edits made to info.b stay in the list that was passed in.
    return false
  }

}
