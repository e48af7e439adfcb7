package app.activity

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tencent.wehear.combo.arch.ComboFragmentActivity

/**
 * Asks for one runtime permission on behalf of [fragment]. While the system dialog is up, the
 * host ComboFragmentActivity shows [tip] (what the permission is for); PermissionResultCallback
 * hides it again and hands the answer (granted or not) to [callback].
 * Created as a property of the fragment, so it registers before the fragment is created.
 */
class PermissionLauncher(
    @JvmField val fragment: Fragment,
    private val tip: String,
    callback: ActivityResultCallback<Boolean>
) {
    private val resultCallback = PermissionResultCallback(this, callback, 0)

    private val launcher: ActivityResultLauncher<String> =
        fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { resultCallback.onActivityResult(it) }

    fun request(permission: String) {
        // A permission already granted is answered at once by the system, so no tip is shown.
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            (fragment.activity as? ComboFragmentActivity)?.showPermissionTip(tip)
        }
        launcher.launch(permission)
    }

    fun requestPermission(permission: String) = request(permission)
}
