package com.tencent.wehear.ui.dialog

import android.content.Context
import com.tencent.wehear.arch.viewModel.SchemeFrameViewModel

class QuitClubReviewEditConfirmSheet(context: Context, schemeFrameViewModel: SchemeFrameViewModel) : NegativeConfirmSheet(context, schemeFrameViewModel) {
    init {
        action = BaseBottomSheet.Action.None
        tips.text = "保留此次编辑内容？"
        cancelBtn.text = "保留"
        // Confirming discards the edit; the cancel button keeps it.
        confirmBtn.text = "不保留"
    }
}
