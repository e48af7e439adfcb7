package app.pagepanel

import androidx.lifecycle.ViewModel
import app.jsbridge.JsBridgeHandler
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

class PanelViewModel : ViewModel() {
    @JvmField
    val callbacks: MutableMap<String, JsBridgeHandler.ResponseCallback> = mutableMapOf()
    
    val panelState: MutableStateFlow<UiState> = MutableStateFlow(UiState.defaultState)

    val panelCount: MutableStateFlow<Int> = MutableStateFlow(0)
    
    var initialized = false
    
    /**
     * Each callback is answered at most once and then removed. An unknown event name does nothing.
     */
    fun resolveCallback(eventName: String, data: JSONObject?){
        val callback = callbacks[eventName]
        callback?.respond(data)
        callbacks.remove(eventName)
    }
    
    fun setState(state: UiState) {
        panelState.value = state
    }
}
