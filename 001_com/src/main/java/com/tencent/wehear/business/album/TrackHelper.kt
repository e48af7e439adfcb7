/*
 * Shows a confirm sheet for deleting a track. Before the sheet is shown, it attaches a dismiss
 * listener that holds the track, album and widget keys and the three outcome callbacks, so
 * whatever outcome follows is reported through that listener.
 */
package com.tencent.wehear.business.album

import app.album2.DeleteSheetDismissListener
import android.content.Context
import com.tencent.wehear.ui.dialog.DeleteTrackConfirmSheet
import app.activity.LogTagOwner
import app.pagepanel.SchemeStackViewModel

object TrackHelper: LogTagOwner {
    fun showDeleteConfirm(context: Context?,
                          schemeFrameViewModel: SchemeStackViewModel,
                          albumId: String,
                          deleteTrackVid: String?,
                          schemeWidgetKey: Int,
                          onSuccess: Function0<Unit>,
                          onCancel: Function0<Unit>,
                          onFail: Function0<Unit>) {
        // context is nullable but forced here, so a null context throws instead of showing the
        // sheet.
        val deleteSheet = DeleteTrackConfirmSheet(context!!, schemeFrameViewModel)
        // Attached before show() so no dismissal is missed.
        deleteSheet.setOnDismissListener(DeleteSheetDismissListener(deleteSheet, onCancel, deleteTrackVid, schemeWidgetKey, albumId, onSuccess, onFail))
        deleteSheet.show()
    }
}
