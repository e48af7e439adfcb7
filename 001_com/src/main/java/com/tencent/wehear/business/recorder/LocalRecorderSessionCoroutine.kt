package com.tencent.wehear.business.recorder

/**
 * Leaves whichever room the view model currently holds, without loading.
 */
suspend fun localRecorderSessionCoroutine(fragment: LocalRecorderFragment) {
    fragment.recordViewModel.roomScopeManager.exitRoomScope(
        fragment.recordViewModel.roomState.value,
        notifyServer = false
    )
}
