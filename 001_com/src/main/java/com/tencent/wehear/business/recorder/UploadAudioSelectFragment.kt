/*
 * Lets the user pick a local audio item to upload. Storage read permission is requested when the
 * fragment is created. The view starts in a loading state, and an item click starts
 * UploadSketchContinuation in the fragment's lifecycle scope unless an upload is flagged as
 * running. The audioList LiveData is observed for as long as the view lives.
 */
package com.tencent.wehear.business.recorder

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.audio.AudioItem
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.arch.WehearFragment
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.coroutines.launch
import app.recorder.ActivityResultHandler
import app.observer.ObserverDispatcher
import app.activity.PermissionLauncher

class UploadAudioSelectFragment : WehearFragment() {

    lateinit var layout: UploadAudioSelectLayout

    val audioList = MutableLiveData<List<AudioItem>>()
    var loaded = false

    /**
     * While true, item clicks are ignored, so a second upload cannot be started from this list.
     */
    var uploading = false

    /**
     * Its result callback hands control to ActivityResultHandler bound to this fragment; the
     * rationale text mentions picking images and local audio.
     */
    val permissionRequester = PermissionLauncher(this, "用于选取图片以及本地音频内容发送或上传", { ActivityResultHandler(this, 0).onActivityResult(it) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asked at creation, before the view is built, so the list can read storage by the time it
        // loads.
        permissionRequester.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onCreateView(): View {
        return UploadAudioSelectLayout(requireContext()).apply {
            topBar.addLeftBackImageButton().onClick {
                popBackStack()
            }
            topBar.setTitle("从系统文件中选择")
            showLoading()
            adapter.onItemClick = {
                if (uploading.not()) {
                    // The continuation runs in lifecycleScope, so it is cancelled when the
                    // fragment is destroyed.
                    lifecycleScope.launch {
                        com.tencent.wehear.business.recorder.UploadSketchContinuation(it, this@UploadAudioSelectFragment)
                    }
                }
            }
        }.also {
            layout = it
        }
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // re-added when the view is recreated.
        audioList.observe(viewLifecycleOwner, ObserverDispatcher(this, 8))
    }
}
