/*
 * Contract to start a handler, restore its state and expose optional SchemeParts.
 */
package app.theme

import android.os.Bundle
import com.tencent.wehear.core.central.SchemeParts

interface SchemeHandler {
    fun start()
    fun restoreState(savedInstanceState: Bundle?)
    fun getSchemeParts(): SchemeParts?
}
