package app.activity

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tencent.wehear.combo.arch.ComboFragmentActivity

/**
 * Asks for several runtime permissions at once (by default the storage write permission) on
 * behalf of [fragment], showing [tip] in the host's permission tip until HideLoadingCallback hides
 * it and hands the grant map (permission to granted) to [callback].
 */
class MultiPermissionLauncher(
    @JvmField val fragment: Fragment,
    private val tip: String,
    callback: ActivityResultCallback<Map<String, Boolean>>,
    private val permissions: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
) {
    private val resultCallback = HideLoadingCallback(this, callback)

    private val launcher: ActivityResultLauncher<Array<String>> =
        fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { resultCallback.onActivityResult(it) }

    fun launch() {
        val context = fragment.requireContext()
        if (permissions.any { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }) {
            (fragment.activity as? ComboFragmentActivity)?.showPermissionTip(tip)
        }
        launcher.launch(permissions)
    }
}
