package com.tencent.wehear.business.recorder

/** Whether the recorder's side panel (a panel fragment over the recording page) is shown. */
enum class RecordPanelState {
    CLOSE,
    OPEN,
}
