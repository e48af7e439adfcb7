package app.central

import android.app.Activity
import androidx.lifecycle.LiveData

/**
 * 权限门控接口
 */
interface PermissionGate {
    /** 是否已授权 */
    fun isGranted(): Boolean
    /** 权限授权状态的 LiveData */
    val grantedLiveData: LiveData<Boolean>
    /** 请求权限 */
    fun requestPermission()
    /** 显示权限申请弹窗 */
    fun showPermissionDialog(fragmentActivity: Activity)
}
