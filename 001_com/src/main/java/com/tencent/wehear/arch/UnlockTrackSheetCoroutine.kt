/*
 * Makes sure the activity holds an unlock-track bottom sheet for a playlist track. A new sheet is
 * built on the IO dispatcher only when no sheet is showing and the current account is signed in
 * and not a guest. The result is written back to the activity and may be null.
 */
package com.tencent.wehear.arch

import app.di2.PlaylistTrackParams
import app.central.AccountManager
import app.unlock.UnlockTrackShareCoroutine
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.ui.dialog.UnlockTrackBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

suspend fun WeHearFragmentActivity.unlockTrackSheetCoroutine(
    params: PlaylistTrackParams
) {
    val albumId = params.albumId
    val playlistId = params.playlistId
    val playlistType = params.playlistType
    val trackId = params.trackId

    val frame = schemeFrameViewModel
    var sheet: UnlockTrackBottomSheet? = unlockTrackBottomSheet

    // Clearing the activity's field on dismiss lets the next call build a fresh sheet.
    val onDismiss: () -> Unit = {
        unlockTrackBottomSheet = null
    }

    // A sheet that is already showing is kept and written back unchanged.
    if (!(sheet?.isShowing == true)) {
        val authService = GlobalContext.get().get<AccountManager>()
        val account = authService.getCurrentAccount()
        // With no account, or with a guest login, sheet keeps its earlier value: either a sheet
        // that is not showing or null.
        if (account != null && !account.get<Account>().guestLogin) {
            sheet = withContext(Dispatchers.IO) {
                UnlockTrackShareCoroutine(
                    albumId = albumId,
                    viewModel = frame,
                    playlistType = playlistType,
                    playlistId = playlistId,
                    trackId = trackId,
                    context = this@unlockTrackSheetCoroutine,
                    onDismiss = onDismiss
                )
            }
        }

    }

    unlockTrackBottomSheet = sheet
}
