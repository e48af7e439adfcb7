/*
 * Reacts to the sheet closing by launching with the context and text only if the sheet's action is
 * Confirm. The action is read at dismiss time, so it has to be set before the sheet closes.
 */
package com.tencent.wehear.business.album.viewModel

import android.content.Context
import android.content.DialogInterface
import com.tencent.wehear.navigation.external.WeReadLauncher
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.JumpToWeReadSheet

class JumpToWeReadDismissListener(
    private val sheet: JumpToWeReadSheet,
    private val context: Context,
    private val text: String
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        if (sheet.action == BaseBottomSheet.SheetAction.Confirm) {
            WeReadLauncher.launch(context, text)
        }
    }
}
