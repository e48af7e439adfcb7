package app.pagepanel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

open class TabStateViewModel(
  val state: SavedStateHandle
): ViewModel() {
    
    /**
     * These values are backed by SavedStateHandle, so the keys must stay stable. Each is null
     * until set.
     */
    val swipeable: MutableLiveData<Boolean> = state.getLiveData("swipe_able")
    
    val tab: MutableLiveData<Int> = state.getLiveData("tab")

    val tabBarShown: MutableLiveData<Boolean> = state.getLiveData("isTabBarShown");
}
