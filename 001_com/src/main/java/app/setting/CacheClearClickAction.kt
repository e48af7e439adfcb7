/*
 * Click handler that disables the finished-listening clear button, then opens a
 * CacheClearBottomSheet with the given title and the fragment's view model.
 */
package app.setting

import android.view.View
import com.tencent.wehear.business.setting.ClearCacheFragment
import com.tencent.wehear.ui.dialog.CacheClearBottomSheet
import app.selvevia.SheetDismissListener

class CacheClearClickAction(private val clearCacheFragment: ClearCacheFragment, private val title: String): (View) -> Unit {
    override fun invoke(it: View) {
        clearCacheFragment.finishListenAlbumItemView.clearBtn.run { isEnabled = false }
        val bottomSheet = CacheClearBottomSheet(
            clearCacheFragment.requireContext(),
            title,
            clearCacheFragment.schemeFrameViewModel
        )
        // The listener is attached before show(), so it is in place for any dismissal of this
        // sheet.
        bottomSheet.setOnDismissListener(SheetDismissListener(bottomSheet, clearCacheFragment, 3))
        bottomSheet.show()
    }
}
