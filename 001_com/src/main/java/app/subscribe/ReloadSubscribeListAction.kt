/*
 * Reloads the subscribe list inside the view model's request gate. It marks the load state as
 * LOADING and fetches the list on the IO dispatcher. On success it posts the albums and reattaches
 * them as a load-state source. It then requests a sync whatever the result.
 */
package app.subscribe

import androidx.lifecycle.MutableLiveData
import app.album.AlbumService
import com.tencent.wehear.business.home.subscribe.SubscribeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import result.Resource
import resource.LoadStatus

class ReloadSubscribeListAction(
    private val viewModel: SubscribeViewModel
) {

    suspend operator fun invoke() {
        viewModel.requestGate.joinPreviousOrRun("reloadAndSyncSubscribeList") {
            viewModel.loadState.postValue(Resource(LoadStatus.LOADING, null))
            val resource = withContext(Dispatchers.IO) {
                AlbumService.getSubscribeList()
            }
            // A successful response with null data is treated like a failure and leaves albums
            // unchanged.
            if (resource.success && resource.data != null) {
                (viewModel.albums as MutableLiveData<Any>).postValue(resource.data!!)
                // Removing the old source first lets a fresh SubscribeListObserver with argument 0
                // be attached on every successful reload.
                viewModel.loadState.removeSource(viewModel.albums)
                viewModel.loadState.addSource(viewModel.albums, SubscribeListObserver(viewModel, 0))
            }
            // Runs after both success and failure.
            viewModel.syncSubscribeList()
        }
    }
}
