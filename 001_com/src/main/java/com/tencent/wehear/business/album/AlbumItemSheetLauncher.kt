/*
 * Shows a bottom sheet for one track of an album. It is invoked with a Koin scope, which it
 * ignores, and builds a ComposeBottomSheet on the fragment's context and schemeFrameViewModel,
 * then shows it at once.
 */
package com.tencent.wehear.business.album

import androidx.compose.runtime.internal.composableLambdaInstance
import app.track.TrackInfo
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import com.tencent.weread.ds.hear.track.album.AlbumVO
import org.koin.core.scope.Scope

internal class AlbumItemSheetLauncher(
    private val fragment: AlbumTrackListFragment,
    private val item: TrackInfo,
    private val album: AlbumVO,
) : (Scope) -> Unit {
    override fun invoke(scope: Scope) {
        ComposeBottomSheet(
            fragment.requireContext(),
            schemeFrameViewModel = fragment.schemeFrameViewModel,
            content = { sheet: ComposeBottomSheet -> AlbumTrackShareSheetAction(fragment, item, album)(sheet) },
        ).show()
    }
}
