/*
 * Builds a bottom sheet that sends either one track or the whole album to a user, then shows it.
 * Its dismiss listener gets the same sheet, flag, track, user, album and control. The caller runs
 * it on the main thread because it creates views.
 */
package com.tencent.wehear.module.share

import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.ui.dialog.SendAlbumBottomSheet
import com.tencent.wehear.ui.dialog.SendTrackBottomSheet
import com.tencent.weread.ds.hear.user.UserTO
import sharing.SheetDismissListener

internal fun AlbumSimpleShareSheetSuspend(
  control: AlbumSimpleShareControl,
  fragment: WehearFragment,
  trackShare: Boolean,
  user: UserTO
) {
  val albumTO = control.shareData.album.info
  val trackTO = control.shareData.track?.info
  // The track sheet needs both the flag and a non-null track; otherwise it falls back to the album
  // sheet.
  val sheet = if (trackShare && trackTO != null) {
    SendTrackBottomSheet(
      fragment.requireContext(),
      fragment.schemeFrameViewModel,
      user,
      albumTO,
      trackTO
    )
  } else {
    SendAlbumBottomSheet(
      fragment.requireContext(),
      fragment.schemeFrameViewModel,
      user,
      albumTO
    )
  }
  sheet.setOnDismissListener(
    SheetDismissListener(
      sheet,
      trackShare,
      trackTO,
      user,
      albumTO,
      control
    )
  )
  sheet.show()
}
