/*
 * Run saves the clicked bottom-sheet item info through the service's key-value store.
 */
package com.tencent.wehear.service

import com.tencent.wehear.ui.dialog.BottomSheetItemClickInfo

class BottomSheetClickDispatch(
    private val service: MineService,
    private val info: BottomSheetItemClickInfo
) {
    fun run() {
        service.kvService.save(info)
    }
}
