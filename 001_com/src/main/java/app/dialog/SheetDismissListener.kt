package app.dialog

import android.content.Context
import android.content.DialogInterface
import app.requireLoginSession
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.RecorderEntrancePopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.CommonUtils

/**
 * Resumes creating a room from the recorder entrance popup once a confirm sheet closes with
 * Confirm; any other close drops it. kind 1: the user is still in another room, which is left
 * first. kind 2: a recording runs on another device, and the room is created again.
 */
class SheetDismissListener(
    private val sheet: BaseBottomSheet,
    private val popup: RecorderEntrancePopup,
    private val context: Context,
    private val title: String,
    private val openAudience: Boolean,
    private val onCreated: (roomScope: RecordRoom) -> String,
    private val kind: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (sheet.action != BaseBottomSheet.SheetAction.Confirm) return
        when (kind) {
            1 -> requireLoginSession().launch {
                val manager = CommonUtils.getAppScope().get<RoomScopeManager>()
                manager.exitRoomScope(manager.roomScopeState.value, true)
                withContext(Dispatchers.Main) {
                    popup.realCreate(context, title, openAudience, true, onCreated)
                }
            }
            else -> popup.realCreate(context, title, openAudience, false, onCreated)
        }
    }
}
