/*
 * Shows the download sheet for the subscribe page. When invoked with the scheme stack view model
 * and scheme parts, it builds a SubscribeDownloadSheet for the list adapter's selected ids and
 * shows it with the albums. AlbumDownloadAction and DownloadStartedAction are passed as the
 * sheet's callbacks.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.business.home.subscribe.download.SubscribeDownloadSheet
import com.tencent.wehear.core.central.SchemeParts
import app.pagepanel.SchemeStackViewModel
import app.subscribe.AlbumSubscribeInfo

internal class ShowDownloadSheetAction(
    private val layout: SubscribeLayout,
    private val albums: List<AlbumSubscribeInfo>,
    private val fragment: SubscribeFragment,
) : Function2<SchemeStackViewModel, SchemeParts, Unit> {
    override fun invoke(
        schemeFrameViewModel: SchemeStackViewModel,
        schemeParts: SchemeParts,
    ) {
        val ctx = layout.getContext()
        // The ids are read when the sheet is built, so they are the selection at that moment.
        val keys = layout.listAdapter.selectedIds
        val bottomSheet = SubscribeDownloadSheet(ctx, schemeFrameViewModel, keys, schemeParts)
        bottomSheet.show(albums, AlbumDownloadAction(fragment), DownloadStartedAction(fragment))
    }
}
