package com.tencent.wehear.business.recorder

/**
 * Ends the page's record session (the microphone) and leaves whichever room the view model
 * currently holds, without loading.
 */
suspend fun localRecorderSessionCoroutine(fragment: LocalRecorderFragment) {
    fragment.recordViewModel.roomScopeManager.recordTask?.close()
    fragment.recordViewModel.roomScopeManager.recordTask = null
    fragment.recordViewModel.roomScopeManager.exitRoomScope(
        fragment.recordViewModel.roomState.value,
        notifyServer = false
    )
}
