/*
 * Looks up the user by userVid on the caller's dispatcher and, only when one is found, opens the
 * album-or-track send sheet on the main thread.
 */
package com.tencent.wehear.module.share

import com.tencent.wehear.arch.WehearFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.user.UserService

suspend fun AlbumSimpleShareSendSuspend(
  userVid: Long,
  control: AlbumSimpleShareControl,
  fragment: WehearFragment,
  trackShare: Boolean
) {
  val user = UserService.select(userVid)
  // A missing user ends the call silently, with no sheet shown.
  if (user != null) {
    withContext(Dispatchers.Main) {
      AlbumSimpleShareSheetSuspend(control, fragment, trackShare, user)
    }
  }
}
