/*
 * Handles a share request for an album. When the account manager reports logged in, it shows a
 * forced-login sheet and stops. Otherwise it shares the album with the optional track and gift
 * ids.
 */
package com.tencent.wehear.reactnative.modules

import album.share.shareAlbumWithEntrance
import app.central.AccountManager
import app.login.listeners.startLoginDefault
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.login.sheet.ForceLoginBottomSheet
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import org.koin.core.scope.Scope

class PlayerCommandToNative111(
    private val authService: AccountManager,
    private val parent: QMUIFragment,
    private val albumId: String?,
    private val trackId: String?,
    private val giftId: String?
) :
    Function2<WehearFragment, Scope, Unit> {
    override fun invoke(fragment: WehearFragment, scope: Scope) {
        if (authService.isLoggedIn()) {
            ForceLoginBottomSheet(fragment.requireContext(), fragment.schemeFrameViewModel).apply {
                setOnDismissListener {
                    // Login starts only when the sheet was closed by confirming and the fragment
                    // is still resumed.
                    if (action == BaseBottomSheet.SheetAction.Confirm && fragment.isResumed) {
                        startLoginDefault()
                    }
                }
            }.show()
            return
        }

        // Sharing needs the parent to be a WehearFragment and a non-null albumId; if either is
        // missing, nothing happens.
        if (parent is WehearFragment) {
            fragment.shareAlbumWithEntrance(parent, albumId ?: return, trackId, giftId = giftId)
        }
    }
}
