/*
 * Exposes tab, swipe and tab-bar values as LiveData backed by the SavedStateHandle, so written
 * values are restored under these keys after recreation.
 */
package app.pagepanel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

open class TabStateViewModel(
  val savedState: SavedStateHandle
): ViewModel() {
    
    val swipeable: MutableLiveData<Boolean> = savedState.getLiveData("swipe_able")
    
    val tab: MutableLiveData<Int> = savedState.getLiveData("tab")

    val tabBarShown: MutableLiveData<Boolean> = savedState.getLiveData("isTabBarShown");
}
