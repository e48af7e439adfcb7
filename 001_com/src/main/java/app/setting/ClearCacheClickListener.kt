package app.setting

import android.view.View
import app.subscribe.DialogActionListener
import com.tencent.wehear.business.setting.ClearCacheFragment
import com.tencent.wehear.ui.dialog.CacheClearBottomSheet

/**
 * The clear button of the downloaded-albums row: disables itself and asks for confirmation with
 * the size to free; the sheet's dismiss listener clears on confirm, or enables the button again.
 */
class ClearCacheClickListener(private val clearCacheFragment: ClearCacheFragment, private val size: String) : (View) -> Unit {
    override fun invoke(view: View) {
        clearCacheFragment.downloadAlbumItemView.clearBtn.isEnabled = false
        val bottomSheet = CacheClearBottomSheet(
            clearCacheFragment.requireContext(),
            size,
            clearCacheFragment.schemeFrameViewModel
        )
        bottomSheet.setOnDismissListener(DialogActionListener(bottomSheet, clearCacheFragment, 4))
        bottomSheet.show()
    }
}
