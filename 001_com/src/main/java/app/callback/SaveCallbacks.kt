package app.callback

import androidx.activity.result.ActivityResultCallback

/**
 * The callbacks of one image save. permissionRequest, when set, asks for the storage permission
 * and hands the grant results to the callback it gets; without it a missing permission is an error.
 */
class SaveCallbacks(
    var permissionRequest: ((ActivityResultCallback<Map<String, Boolean>>) -> Unit)?,
    var fail: () -> Unit,
    var success: (String) -> Unit,
    var permissionDeny: () -> Unit,
) {
    /** permissionRequest under the names the share screens set it by. */
    var requestHandler: ((ActivityResultCallback<Map<String, Boolean>>) -> Unit)?
        get() = permissionRequest
        set(value) {
            permissionRequest = value
        }

    var launcher: ((ActivityResultCallback<Map<String, Boolean>>) -> Unit)?
        get() = permissionRequest
        set(value) {
            permissionRequest = value
        }
}
