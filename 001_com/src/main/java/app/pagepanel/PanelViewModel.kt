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

    /** Set when the lyrics pages must reload on their next resume; they read and reset it. */
    var needRefresh = false
    
    /**
     * Each callback is answered at most once and then removed. An unknown event name does nothing.
     */
    fun resolveCallback(eventName: String, data: JSONObject?){
        val callback = callbacks[eventName]
        callback?.respond(data)
        callbacks.remove(eventName)
    }
    
    /** resolveCallback under the name the panels raise web events with. */
    fun dispatchJSEvent(eventName: String, data: JSONObject?) = resolveCallback(eventName, data)

    fun setState(state: UiState) {
        panelState.value = state
    }

    /** setState under the names the React Native commands call. */
    fun updateUiState(state: UiState) = setState(state)

    fun updateState(state: UiState) = setState(state)

    /** Whether the panel's page is the active one of the activity. */
    private var active = true

    fun isActive(): Boolean = active

    fun setActive(active: Boolean) {
        this.active = active
    }
}
