package app.callback

/**
 * The callbacks of one image save. permissionRequest, when set, is handed the save to run once the
 * storage permission is granted; without it a missing permission is an error.
 */
class SaveCallbacks(
    var permissionRequest: ((() -> Unit) -> Unit)?,
    var fail: () -> Unit,
    var success: (String) -> Unit,
    var permissionDeny: () -> Unit,
)
