/*
 * Abstract base for track pager pages that share album state. `AlbumViewModel` and the scheme
 * stack model are activity-scoped, and `AlbumTrackViewModel` is scoped to the parent fragment.
 * `subscribeAction` runs subscribe or unsubscribe in `lifecycleScope`. On subscribe it may open
 * the follow panel, and a subscription-count overflow is turned into a member sheet. Subclasses
 * can override `handleKeyboardInset`.
 */
package com.tencent.wehear.business.album

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.arch.TopTabPagerBaseFragment
import app.pagepanel.SchemeStackViewModel
import app.pagepanel.SystemBarStyle
import com.tencent.wehear.business.album.sheet.SubscribeFailSheet
import com.tencent.wehear.business.album.viewModel.AlbumTrackViewModel
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import com.tencent.wehear.business.album.viewModel.PanelState
import com.tencent.wehear.business.home.subscribe.MarketOrientedOperationManager
import app.scheme.SchemeUrls
import com.tencent.wehear.service.SubscribeCountOverflowException
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import kotlinx.coroutines.launch

abstract class TrackBasicPagerFragment: TopTabPagerBaseFragment() {

  val albumViewModel: AlbumViewModel by activityViewModels()
  /**
   * Owned by the parent fragment, so every page under the same parent shares one instance;
   * `requireParentFragment` throws if this fragment has no parent.
   */
  val albumTrackViewModel: AlbumTrackViewModel by viewModels(
    ownerProducer = { requireParentFragment() },
    factoryProducer = { requireParentFragment().defaultViewModelProviderFactory }
  )
  protected val frameViewModel: SchemeStackViewModel by activityViewModels()

  /**
   * Launched in `lifecycleScope`, so the work is cancelled when the fragment's lifecycle is
   * destroyed.
   */
  protected val subscribeAction: (Boolean) -> Unit = { isSubscribe ->
    lifecycleScope.launch {
      // Only `SubscribeCountOverflowException` is caught; any other failure from either branch
      // propagates out of the coroutine.
      try {
        /**
         * 取消订阅
         */
        if (!isSubscribe) {
          // On unsubscribe this branch removes the subscription, reports the change with the
          // current track id, and returns.
          albumViewModel.toggleSubscribeAlbum(false)
          MarketOrientedOperationManager.onSubscribeStateChanged(
            this@TrackBasicPagerFragment,
            albumViewModel.albumId,
            false,
            "trackId=${albumViewModel.currentTrackId.value}"
          )
          return@launch
        }
        /**
         * 订阅专辑
         */
        albumViewModel.toggleSubscribeAlbum(true)

        // Reads the current LiveData value only; when no album data has loaded, `user` is null and
        // the follow panel is skipped.
        val albumTo = albumViewModel.downloadFlow.liveData.value?.data
        val user = albumTo?.user

        // The panel opens only for an author who is not the current account and is neither
        // followed nor in a nonzero `followStatus`; with `isFollow` false but `followStatus` 1 it
        // stays closed.
        if (user != null && user.vid != authService.currentVid() && !user.isFollow && user.followStatus == 0) {
          albumViewModel.setPanelState(PanelState.OPEN_WITH_FOLLOW)
        }

      } catch (e: SubscribeCountOverflowException) {
        WeHearBottomSheet.launch(
          schemeFrameViewModel,
          "member",
          "",
        ) { schemeFrameViewModel, schemeParts ->
          if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            SubscribeFailSheet(
              requireContext(),
              albumViewModel.memberInfo.value,
              schemeFrameViewModel,
              schemeParts,
            ).apply {
              setOnDismissListener {
                // Only a Confirm dismissal while still resumed navigates to the member scheme;
                // cancelling just closes the sheet.
                if (action == BaseBottomSheet.SheetAction.Confirm) {
                  if (isResumed) {
                    schemeHandler.matches(
                      SchemeUrls
                        .create("member", false)
                        .build()
                    )
                  }
                }
              }
            }.show()
          }
        }
      }
    }
  }

  /**
   * The empty body means system bar style updates cause no change on these pages.
   */
  override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
  }

  /**
   * Called as the keyboard opens (inset > 0) or closes (0); true when the page moved its views
   * for it.
   */
  open fun handleKeyboardInset(inset: Int): Boolean = false
}
