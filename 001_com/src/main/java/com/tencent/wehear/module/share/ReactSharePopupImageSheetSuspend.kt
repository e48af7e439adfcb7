/*
 * Opens a confirm sheet for sharing the image at uri with user. Its dismiss listener receives the
 * sheet, user, uri, controller and the constant 2. The caller runs this on the main thread.
 */
package com.tencent.wehear.module.share

import android.net.Uri
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.ui.dialog.ShareImageConfirmSheet
import com.tencent.weread.ds.hear.user.UserTO
import app.selvevia.ConfirmDismissListener

internal fun ReactSharePopupImageSheetSuspend(
  controller: ReactSharePopupController,
  fragment: WehearFragment,
  uri: Uri,
  user: UserTO
) {
  // 创建分享确认弹窗
  val sheet = ShareImageConfirmSheet(
    fragment.requireContext(),
    user,
    schemeFrameViewModel = fragment.schemeFrameViewModel
  )

  // 设置弹窗关闭监听
  sheet.setOnDismissListener(
    ConfirmDismissListener(sheet, user, uri, controller, 2)
  )

  sheet.show()
}
