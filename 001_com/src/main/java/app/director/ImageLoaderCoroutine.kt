package app.director

import app.imageselect.loadExternalPicData
import com.tencent.wehear.ui.director.fragment.ImageSelectorFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the device pictures on the IO dispatcher and hands them to the fragment. */
fun ImageLoaderCoroutine(fragment: ImageSelectorFragment): suspend CoroutineScope.() -> Unit = {
    val context = fragment.requireContext()
    val list = context.loadExternalPicData()
    fragment.onMediaDataLoaded(list)
}
