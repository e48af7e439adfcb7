package com.tencent.wehear.business.album

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.business.album.sheet.SubscribeFailSheet
import com.tencent.wehear.business.album.view.AlbumPlayLayout
import com.tencent.wehear.common.data.Resource
import com.tencent.wehear.common.scheme.builder.SchemeBuilder
import com.tencent.wehear.common.stat.report.Tracker
import com.tencent.wehear.core.central.SchemeRouter
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.service.SubscribeCountOverflowException
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.SpeedBottomSheet
import com.tencent.wehear.ui.dialog.UnSubscribeConfirmSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.tencent.wehear.util.feedback.HapticFeedback
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.qualifier.Qualifier
import stat.report.event.type.ReportAction
import stat.report.event.type.ReportPage

class AlbumPlayFragment {

    /** Resolves the [SchemeRouter] from the root Koin scope. */
    class KoinServiceProvider(
        private val component: KoinComponent,
        private val qualifier: Qualifier?,
        private val parameters: (() -> DefinitionParameters)?
    ) : Function0<SchemeRouter> {
        override fun invoke(): SchemeRouter {
            // Resolved again on every call; nothing is cached here.
            return component.getKoin().scopeRegistry.rootScope.get(
                SchemeRouter::class,
                qualifier,
                parameters
            )
        }
    }

    /** Combines the current list with each new resource value. */
    class PairingObserver<T>(
        private val data: LiveData<List<TrackEntity>>,
        private val pairs: MediatorLiveData<Pair<List<TrackEntity>?, Resource<*>>>
    ) : Observer<Resource<*>> {
        override fun onChanged(value: Resource<*>) {
            // Emits only when the resource changes; the list is read as it is at that moment and
            // may still be null.
            pairs.value = Pair(data.value, value)
        }
    }

    class PlayButtonClickListener(
        private val layout: AlbumPlayLayout,
        private val fragment: AlbumPlayFragment
    ) : Function1<View, Unit> {
        override fun invoke(view: View) {
            // Returns before any feedback while the subscription state has not loaded yet, so a
            // tap then does nothing at all.
            val isSubscribed = fragment.albumViewModel.isSubscribed.value ?: return
            HapticFeedback.perform(layout.context)
            if (isSubscribed) {
                val sheet = UnSubscribeConfirmSheet(
                    context = layout.context,
                    schemeFrameViewModel = fragment.schemeFrameViewModel,
                    schemeFrom = false
                )
                sheet.setOnDismissListener {
                    // The dismiss listener runs on every dismissal, so only a confirmed choice
                    // counts, and only while the fragment is still resumed.
                    if (sheet.action == BaseBottomSheet.Action.Confirm && fragment.isResumed) {
                        // The report is sent before the update runs, so it is recorded even if the
                        // update then fails.
                        Tracker.report(ReportAction.rm_shelf, ReportPage.player_page, "trackId=${fragment.playInfo.trackId()}", fragment.schemeInfo.source())
                        fragment.lifecycleScope.launch {
                            try {
                                fragment.albumViewModel.updateSubscription(false)
                            } catch (e: SubscribeCountOverflowException) {
                                WeHearBottomSheet.show(fragment.schemeFrameViewModel, "member", "") { vm, schemeParts ->
                                    SubscribeFailSheet(
                                        layout.context,
                                        fragment.albumViewModel.memberInfo.value,
                                        vm,
                                        schemeParts
                                    ).also { dialog ->
                                        dialog.setOnDismissListener {
                                            // Navigation to the member page happens only on
                                            // confirm and only while the fragment is resumed.
                                            if (dialog.action == BaseBottomSheet.Action.Confirm && fragment.isResumed) {
                                                fragment.schemeNavigator.navigate(
                                                    SchemeBuilder.of("member", false).build()
                                                )
                                            }
                                        }
                                        dialog.show()
                                    }
                                }
                            }
                        }
                    }
                }
                // Shown after the dismiss listener is attached so that no dismissal is missed.
                sheet.show()
            } else {
                // Reported before the update runs, so a failed subscribe is still counted.
                Tracker.report(ReportAction.add_shelf, ReportPage.player_page, "trackId=${fragment.playInfo.trackId()}", fragment.schemeInfo.source())
                fragment.lifecycleScope.launch {
                    try {
                        fragment.albumViewModel.updateSubscription(true)
                    } catch (e: SubscribeCountOverflowException) {
                        WeHearBottomSheet.show(fragment.schemeFrameViewModel, "member", "") { vm, schemeParts ->
                            SubscribeFailSheet(
                                layout.context,
                                fragment.albumViewModel.memberInfo.value,
                                vm,
                                schemeParts
                            ).also { dialog ->
                                dialog.setOnDismissListener {
                                    // This branch navigates on confirm without checking whether
                                    // the fragment is resumed.
                                    if (dialog.action == BaseBottomSheet.Action.Confirm) {
                                        fragment.schemeNavigator.navigate(
                                            SchemeBuilder.of("member", false).build()
                                        )
                                    }
                                }
                                dialog.show()
                            }
                        }
                    }
                }
            }
        }
    }

    class SettingsClickListener(
        private val layout: AlbumPlayLayout,
        private val fragment: AlbumPlayFragment
    ) : Function1<View, Unit> {
        override fun invoke(view: View) {
            fragment.handleTimedOffEffect(layout.context, false)
        }
    }

    class SpeedClickListener(
        private val layout: AlbumPlayLayout,
        private val fragment: AlbumPlayFragment
    ) : Function1<View, Unit> {
        override fun invoke(view: View) {
            WeHearBottomSheet.show(fragment.schemeFrameViewModel, "speed") { vm, schemePairs ->
                SpeedBottomSheet(
                    layout.context,
                    fragment.albumViewModel.speedInfo.value?.speed ?: 1.0f,
                    vm,
                    schemePairs,
                    { _, option, changed ->
                        fragment.albumViewModel.setSpeed(option.speed)
                        // The speed is always applied, but the choice is reported only when it
                        // changed.
                        if (changed) {
                            Tracker.report(ReportAction.choose_speed, ReportPage.player_page, "", fragment.schemeInfo.source())
                        }
                    }
                ).show()
            }
        }
    }

    class PrevPlayClickListener(
        private val layout: AlbumPlayLayout,
        private val fragment: AlbumPlayFragment
    ) : Function1<View, Unit> {
        override fun invoke(view: View) {
            // A missing track or album id ends the tap silently, with no haptic feedback.
            val trackId = fragment.playInfo.trackId() ?: return
            val albumId = fragment.playInfo.albumId() ?: return
            // A missing playlist still gives haptic feedback, but nothing is played.
            val playlist = fragment.albumViewModel.playlist.value ?: run {
                HapticFeedback.perform(layout.context)
                return
            }
            val prev = fragment.albumViewModel.findPrevious(playlist, trackId)
            // With no previous track nothing is played or reported, yet the haptic at the end
            // still fires.
            if (prev != null) {
                Tracker.report(ReportAction.play_pre, ReportPage.player_page, "trackId=${prev.trackId()}", fragment.schemeInfo.source())
                fragment.playInfo.audioService().play(
                    trackId = prev.trackId(),
                    extras = Bundle().apply {
                        // The current album id is passed on with the previous track.
                        putString("albumId", albumId)
                        putLong("seek_position", -2L)
                    }
                )
            }
            HapticFeedback.perform(layout.context)
        }
    }
}
