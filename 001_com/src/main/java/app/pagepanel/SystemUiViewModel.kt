/*
 * Holds the current SystemBarStyle for a screen and publishes each change through styleLiveData,
 * which uiStyle also exposes. The style starts from the skin manager's current skin and follows
 * StickyValue events from the EventBus. setLightMode changes only the light flag. Every change
 * builds a new SystemBarStyle that copies the two untouched fields.
 */
package app.pagepanel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bus.EventBus
import kotlinx.coroutines.Dispatchers
import app.marker.StickyValue
import com.qmuiteam.qmui.skin.QMUISkinManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class SystemUiViewModel: ViewModel(), KoinComponent {
    private val configLazy by lazy { get<QMUISkinManager>() }

    @JvmField
    var systemBarStyle = SystemBarStyle(configLazy.currentSkin)
    
    val styleLiveData = MutableLiveData<SystemBarStyle>()
    val uiStyle: MutableLiveData<SystemBarStyle> get() = styleLiveData
    private var subscriptionId: Long = -1L
    
    init {
        styleLiveData.value = systemBarStyle
        subscriptionId = EventBus.subscribe(
            eventDispatcher = Dispatchers.Main, eventClass = StickyValue::class.java, onNext = {
                if (it.value != systemBarStyle.style) {
                    systemBarStyle = SystemBarStyle(
                        style = it.value,
                        lightStatusBar = systemBarStyle.lightStatusBar,
                        transparentBar = systemBarStyle.transparentBar
                    )
                    styleLiveData.value = systemBarStyle
                }
            })
    }
    
    // StatusBar
    fun setLightMode(isLightMode: Boolean){
        if (systemBarStyle.lightStatusBar != isLightMode) {
            systemBarStyle = SystemBarStyle(
                style = systemBarStyle.style,
                lightStatusBar = isLightMode,
                transparentBar = systemBarStyle.transparentBar
            )
            styleLiveData.value = systemBarStyle
        }
    }
    
    override fun onCleared() {
        super.onCleared()
        // Unregistering with the id saved in init stops the bus from calling into a cleared model.
        EventBus.unregister(StickyValue::class.java, subscriptionId)
    }
    
}
