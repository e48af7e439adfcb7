package app.setting

import app.central.AccountManager
import com.tencent.wehear.api.UserEditInfoResult

/** The server's result code of a profile edit; 1 means it was saved. */
internal val UserEditInfoResult.code: Int get() = succ

/** Reloads the signed-in user after its profile was edited, so screens show the new name and intro. */
internal fun AccountManager.refreshLoginState() = notifyAccountUserUpdated()
