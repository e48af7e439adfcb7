package com.tencent.wehear.business.album

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.util2.CommonUtils
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.fragments.InitProps
import com.tencent.wehear.reactnative.fragments.NativeProps
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.reactnative.fragments.TransitionType
import com.tencent.wehear.service.AlbumLocalService
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import app.article.PageType
import app.central.PermissionGate
import app.scheme.SchemeUrls
import app.storage.migration.AppUsageStorage

class PlayListFragment : SimpleReactFragment() {

    override val rnModule: RNModule by lazy {
        Constants.RNPlayerAlbumDetail
    }

    /**
     * Hides the navigation bar and its back button, and pushes the page in with the push
     * transition; the built bundle is wrapped as NativeProps.
     */
    override val nativeProps: NativeProps by lazy {
        NativeProps.Builder()
            .isHideNavBar(true)
            .isNeedNavBarBack(false)
            .animationStyle(TransitionType.Push.type)
            .buildBundle()
            .let {
                NativeProps(it)
            }
    }

    /**
     * Copies every argument key into a fresh bundle as a string, so the React Native page receives
     * the fragment's arguments as its initial props.
     */
    override val initProps: InitProps by lazy {
        val initBundle = Bundle()
        arguments?.run {
            keySet().forEach {
                // QMUI's own arguments are not passed on to the RN page
                if (!it.contains("qmui")) {
                    // Bundle.getString returns null for a missing or non-string value, so such
                    // arguments reach the page as empty strings.
                    val string = getString(it) ?: ""
                    initBundle.putString(it, string)
                }
            }
        }
        InitProps(initBundle)
    }

    /**
     * Ensures the permission dialog is requested on the first resume of this fragment instance
     * only, not on every return to the foreground.
     */
    private var firstResume = true

    override fun getBusinessScene(): PageType {
        return PageType.player_list
    }

    var delayInitBundle = false
    var hasPlayRecord = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True only when the fragment was opened from the latest-visit scheme, which the method
        // below builds with lastVisit set to "1".
        delayInitBundle = arguments?.getString("lastVisit") == "1"
    }

    override fun shouldDelayInitBundle(): Boolean {
        return delayInitBundle
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            val activity = activity
            if (activity != null) {
                val gate = GlobalContext.get().get<PermissionGate>()
                gate.showPermissionDialog(activity)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collection starts each time the view reaches STARTED and is cancelled when it stops,
        // so player updates are ignored while the page is in the background.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                CommonUtils.runWithLoginScopeSuspend {
                    val conn = it.get<AudioServiceConnection>()
                    conn.playerState.collect {
                        val albumId = it.metadata.getString("albumId")
                        // A player state whose album matches this page's album marks a play record
                        // and saves this page as the latest visit.
                        if (albumId == arguments?.getString("albumId")) {
                            hasPlayRecord = true
                            onHandleSchemeLatestVisit()
                        }
                    }
                }
            }
        }
    }

    override fun onHandleSchemeLatestVisit() {
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            CommonUtils.runWithLoginScopeSuspend {
                // Exits quietly when there are no arguments or no album id, so nothing is
                // recorded.
                val args = arguments?: return@runWithLoginScopeSuspend
                val albumId = args.getString("albumId") ?: return@runWithLoginScopeSuspend
                // The local store is queried only while no record is known; once true, the flag
                // stays true for this instance.
                if (!hasPlayRecord) {
                    hasPlayRecord = it.get<AlbumLocalService>().queryLatestPlayRecord(albumId)?.albumPlayRecord != null
                }
                // Saving needs both conditions: a matching play update that arrives while the page
                // is only started sets the flag but saves nothing until a later call runs while
                // resumed.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && hasPlayRecord) {
                    val scheme = SchemeUrls.create("playerList", false)
                        .put("albumId", albumId)
                        .put("lastVisit", "1")
                        .build()
                    AppUsageStorage.setLatestVisitRecord(scheme)
                }
            }
        }
    }

}
