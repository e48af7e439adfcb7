// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served: this device is answered as not
// supported, so no id is ever handed to the listener.
package com.bun.miitmdid.core

import android.content.Context
import com.bun.miitmdid.interfaces.IIdentifierListener

object MdidSdkHelper {
    /** The result of InitSdk on a device the SDK does not support. */
    const val NOT_SUPPORTED = -1

    /** Takes the app's certificate; false, since there is no SDK to check it. */
    @JvmStatic
    fun InitCert(context: Context, cert: String): Boolean = false

    /** Never calls listener: the device is not supported. */
    @JvmStatic
    fun InitSdk(context: Context, isLogOn: Boolean, listener: IIdentifierListener): Int = NOT_SUPPORTED
}
