/*
 * Activity-result contract that opens the image clipping screen with a source uri, a mask type and
 * a ratio, and hands back the clipped image uri.
 */
package app.imageselect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import com.tencent.wehear.business.setting.ClipImageActivity

class ClipImageContract : ActivityResultContract<ClipImageInput, Uri?>() {

    /**
     * The extra keys here must match those ClipImageActivity reads.
     */
    override fun createIntent(context: Context, input: ClipImageInput): Intent {
        return Intent(context, ClipImageActivity::class.java).apply {
            putExtra("input_uri", input.uri)
            putExtra("mask_type", input.maskType)
            putExtra("ratio", input.ratio)
        }
    }

    /**
     * A cancelled result and a missing intent both come back as null, so callers can't tell them
     * apart.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        if (intent ==  null || resultCode != Activity.RESULT_OK) {
            return null
        }
        return intent.getParcelableExtra("output_uri")
    }
}
