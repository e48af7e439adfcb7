/*
 * Activity-result contract that opens the image selector fragment in SecondaryActivity. It passes
 * in the current picks and a single-selection flag and returns the new picks.
 */
package app.imageselect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.tencent.wehear.SecondaryActivity
import com.tencent.wehear.ui.director.fragment.ImageSelectorFragment
import com.tencent.wehear.ui.director.image.ImageItemViewModule

class ImageSelectContract : ActivityResultContract<ImageSelectInput, List<ImageItemViewModule>>() {

    /**
     * The fragment is handed the current items under "imageItems", and the same key is read back
     * in parseResult.
     */
    override fun createIntent(context: Context, input: ImageSelectInput): Intent {
        val bundle = Bundle().apply {
            putParcelableArrayList("imageItems", input.images)
            putBoolean("singleMode", input.singleMode)
        }
        return QMUIFragmentActivity.intentOf(
            context,
            SecondaryActivity::class.java,
            ImageSelectorFragment::class.java,
            bundle
        )
    }

    /**
     * When the user cancels or no intent comes back, the result is an empty list, never null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): List<ImageItemViewModule> {
        if (intent ==  null || resultCode != Activity.RESULT_OK) {
            return emptyList()
        }
        return intent.getParcelableArrayListExtra("imageItems") ?: emptyList()
    }
}
