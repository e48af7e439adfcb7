package images

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The images picked for a review being written. */
class WriteReviewViewModel : ViewModel() {
    /** In the order picked. */
    val images = MutableLiveData<MutableList<ImageItem>>()

    /** A review carries at most this many images; the add tile is hidden once they are picked. */
    val maxImageCount = 9
}
