package androidx.activity

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.k1_2
import androidx.compose.ui.platform.l1_2
import androidx.compose.ui.platform.p_2
import androidx.compose.ui.platform.q_2
import androidx.constraintlayout.helper.widget.Carousel
import androidx.core.widget.ContentLoadingProgressBar
import player.core.PlayerImpl as BasePlayerImpl
import com.reactnativepagerview.NestedScrollableHost
import com.reactnativepagerview.PagerViewViewManager
import com.tencent.wehear.arch.PanelFragmentActivity
import com.tencent.wehear.business.album.ReviewCommentReactFragment
import com.tencent.wehear.business.album.TrackHeaderView
import com.tencent.wehear.business.home.subscribe.SubscribeFragment
import com.tencent.wehear.business.member.MemberHistoryFragment
import com.tencent.wehear.business.recorder.RemoteRecordFinishFragment
import com.tencent.wehear.business.recorder.RemoteRecorderFragment
import com.tencent.wehear.business.recorder.view.RecordOperatorArea
import com.tencent.wehear.business.recorder.view.RecordOperatorBtn
import com.tencent.wehear.business.recorder.view.RichRecordOperatorArea
import com.tencent.wehear.business.setting.FeatureSettingFragment
import com.tencent.wehear.reactnative.view.ModelWrapperLayout
import com.tencent.wehear.ui.director.fragment.ClubReviewSendDialogFragment
import com.tencent.wehear.ui.play.PlayerButton
import com.tencent.weread.component.emoji.view.EmojiPanel
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.os.TraceCompat
import entry.SettingEntry
import app.actions.n_2
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import log.LogHelper
import audio.player.AudioPlayer2
import audio.player.BaseAudioPlayer
import player.OnPreparedAction
import audio.player.PreparedCoroutine
import s1.b0_2
import settingitem.DescItem
import settingitem.EntryItem
import app.setting.FeatureItem
import settingitem.SectionHeader
import settingitem.SettingItem
import w1.l_2
import w1.s_2
import w1.u_2
import w1.z_2
import y1.w

/**
 * Each case casts b to the type that case expects, so a and b must be paired when the runnable is
 * built; a mismatch throws ClassCastException. Any a not listed falls to the last branch and is
 * treated as an EmojiPanel.
 */
class c_2(@JvmField val b: Any, @JvmField val a: Int) : Runnable {
    override fun run() {
        when (a) {
            1 -> RippleHostView.a(b as RippleHostView)

            6 -> {
                b as ContentLoadingProgressBar
                System.currentTimeMillis()
                b.visibility = View.VISIBLE
            }

            0 -> (b as ComponentActivity).invalidateMenu()

            2 -> {
                b as AndroidComposeView
                b.y0_3 = false
                val event = b.s0!!
                if (event.actionMasked == MotionEvent.ACTION_HOVER_EXIT) {
                    b.N(event)
                } else {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
            }

            // Sends accessibility events for the semantics changes since the last snapshot
            3 -> {
                b as p_2
                b0_2.a_2.a(b.a_5, false, 1, null)
                b.w(b.a_5.semanticsOwner.a(), b.r)
                val currentSemanticsNodes: Map<Int, l1_2> = b.g()
                // Old scroll scopes are copied before b.u is cleared, so a scope that already
                // exists for an id is reused rather than recreated.
                val oldScrollScopes = ArrayList(b.u)
                b.u.clear()
                for (id in currentSemanticsNodes.keys) {
                    // Nodes that were not in the previous snapshot are skipped here; they have no
                    // old config to compare against.
                    val oldNode = b.q[id] ?: continue
                    val newNode = currentSemanticsNodes[id]?.a!!
                    // The flag is reassigned by each entry that reaches an assignment, so it holds
                    // the verdict of the last such entry, not an OR across entries.
                    var propertyChanged = false
                    for (entry in newNode.e) {
                        var createdScope = false
                        if (entry.key == u_2.n || entry.key == u_2.o) {
                            var scope = q_2.d(oldScrollScopes, id)
                            if (scope == null) {
                                scope = k1_2(id, b.u, null, null, null, null)
                                createdScope = true
                            }
                            b.u.add(scope)
                        }
                        // A newly created scroll scope forces the change branch even when the
                        // value compares equal, so the scope gets its first values.
                        if (createdScope || entry.value != l_2.a(oldNode.a, entry.key as z_2<Any?>)) {
                            val key = entry.key
                            if (key == u_2.e_4) {
                                val paneTitle = entry.value as String
                                // The pane title change is reported only if the old node already
                                // had a title; a title appearing for the first time is reported by
                                // the PANE_APPEARED loop below.
                                if (oldNode.a.c(u_2.e_4)) {
                                    b.t(id, AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_TITLE, paneTitle)
                                }
                            } else if (key == u_2.c_4 || key == u_2.x) {
                                b.r(b.p(id),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION, null)
                                b.r(b.p(id),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED, null)
                            } else if (key == u_2.d_4) {
                                b.r(b.p(id),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION, null)
                                p_2.s(b, b.p(id),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED, null, 8)
                            } else if (key == u_2.w) {
                                val role = l_2.a(newNode.f(), u_2.q)
                                if (role != null && w1.h_2.a(role.a, 4)) {
                                    if (l_2.a(newNode.f(), u_2.w) == true) {
                                        val event = b.c(b.p(id), AccessibilityEvent.TYPE_VIEW_SELECTED)
                                        val mergedNode = s_2(newNode.a_5, true)
                                        val contentDescription = l_2.a(mergedNode.f(), u_2.b_4)?.joinToString(",")
                                        val text = l_2.a(mergedNode.f(), u_2.s)?.joinToString(",")
                                        if (contentDescription != null) {
                                            event.setContentDescription(contentDescription)
                                        }
                                        if (text != null) {
                                            event.getText().add(text)
                                        }
                                        b.q(event)
                                    } else {
                                        p_2.s(b, b.p(id),
                                            AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                            AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED, null, 8)
                                    }
                                } else {
                                    p_2.s(b, b.p(id),
                                        AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                        AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION, null, 8)
                                    p_2.s(b, b.p(id),
                                        AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                        AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED, null, 8)
                                }
                            } else if (key == u_2.b_4) {
                                b.r(b.p(id),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    AccessibilityEvent.CONTENT_CHANGE_TYPE_CONTENT_DESCRIPTION,
                                    entry.value as List<String>)
                            } else if (key == u_2.t) {
                                if (newNode.e.c(w1.j_2.i)) {
                                    val oldText: CharSequence = b.i(oldNode.a) ?: ""
                                    val newText: CharSequence = b.i(newNode.e) ?: ""
                                    val oldLength = oldText.length
                                    val newLength = newText.length
                                    // Common prefix and suffix are trimmed to find the edited
                                    // span. For old "hello" and new "help", start = 3, end = 0, so
                                    // 2 characters are removed and 1 is added. The suffix scan
                                    // stops at min - start so it never overlaps the prefix; for
                                    // "aa" to "aaa" this gives start 2, removed 0, added 1.
                                    val min = if (oldLength > newLength) newLength else oldLength
                                    var start = 0
                                    while (start < min && oldText[start] == newText[start]) {
                                        start++
                                    }
                                    var end = 0
                                    while (end < min - start &&
                                        oldText[oldLength - 1 - end] == newText[newLength - 1 - end]) {
                                        end++
                                    }
                                    val removedCount = oldLength - end - start
                                    val addedCount = newLength - end - start
                                    val event = b.c(b.p(id), AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)
                                    event.setFromIndex(start)
                                    event.setRemovedCount(removedCount)
                                    event.setAddedCount(addedCount)
                                    event.setBeforeText(oldText)
                                    event.getText().add(b.z(newText, 100000))
                                    b.q(event)
                                } else {
                                    p_2.s(b, b.p(id),
                                        AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                        AccessibilityEvent.CONTENT_CHANGE_TYPE_TEXT, null, 8)
                                }
                            } else if (key == u_2.u) {
                                var text = ""
                                val annotatedText = b.i(newNode.e)
                                if (annotatedText != null) {
                                    val plainText = annotatedText.a_5
                                    if (plainText != null) {
                                        text = plainText
                                    }
                                }
                                val range = newNode.e.d(u_2.u).a_5
                                b.q(b.d(b.p(id),
                                    w.i(range),
                                    w.d(range),
                                    text.length,
                                    b.z(text, 100000) as String))
                                b.u(newNode.f)
                            } else if (key == u_2.n || key == u_2.o) {
                                b.k(newNode.g)
                                // The scope is always found, because the entry loop above added
                                // one to b.u for this id before reaching this branch.
                                val scrollObservationScope = q_2.d(b.u, id)!!
                                scrollObservationScope.e = l_2.a(newNode.e, u_2.n)
                                scrollObservationScope.f = l_2.a(newNode.e, u_2.o)
                                b.v(scrollObservationScope)
                            } else if (key == u_2.l) {
                                if (entry.value as Boolean) {
                                    b.q(b.c(b.p(newNode.f), AccessibilityEvent.TYPE_VIEW_FOCUSED))
                                }
                                p_2.s(b, b.p(newNode.f),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED, null, 8)
                            } else if (key == w1.j_2.q) {
                                val newList = newNode.e.d(w1.j_2.q)
                                val oldList = l_2.a(oldNode.a, w1.j_2.q)
                                if (oldList != null) {
                                    // Each set gets a single null per element, so it is either
                                    // empty or {null}. The two lists therefore compare equal when
                                    // both are empty or both are non-empty. Every element must be
                                    // non-null or requireNonNull throws.
                                    val newSet = LinkedHashSet<Any?>()
                                    for (index in 0 until newList.size) {
                                        Objects.requireNonNull(newList[index])
                                        newSet.add(null)
                                    }
                                    val oldSet = LinkedHashSet<Any?>()
                                    for (index in 0 until oldList.size) {
                                        Objects.requireNonNull(oldList[index])
                                        oldSet.add(null)
                                    }
                                    if (newSet.containsAll(oldSet) && oldSet.containsAll(newSet)) {
                                        propertyChanged = false
                                        continue
                                    }
                                } else if (newList.isEmpty()) {
                                    continue
                                }
                                propertyChanged = true
                            } else if (entry.value is w1.a_2) {
                                val newAction = entry.value as w1.a_2
                                val oldAction = l_2.a(oldNode.a, entry.key as z_2<Any?>)
                                // Two actions match when they are the same object, or when they
                                // have equal a_5 and both have or both lack b. The value of b is
                                // not compared.
                                val sameAction = if (newAction === oldAction) {
                                    true
                                } else {
                                    oldAction is w1.a_2 &&
                                        newAction.a_5 == oldAction.a_5 &&
                                        (newAction.b != null || oldAction.b == null) &&
                                        (newAction.b == null || oldAction.b != null)
                                }
                                propertyChanged = !sameAction
                                continue
                            } else {
                                propertyChanged = true
                            }
                        }
                    }

                    // A key that the old node had and the new node lacks also counts as a change.
                    if (!propertyChanged) {
                        for (oldEntry in oldNode.a) {
                            if (!newNode.f().c(oldEntry.key)) {
                                propertyChanged = true
                                break
                            }
                        }
                    }

                    if (propertyChanged) {
                        b.r(b.p(id),
                            AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                            AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED, null)
                    }
                }

                // Panes that are gone from the current nodes, or no longer carry a pane title, get
                // PANE_DISAPPEARED with the title from the previous snapshot, which is still
                // intact because it is cleared only after this loop.
                for (id in b.p) {
                    val node = b.g()[id]?.a
                    if (node != null && node.f().c(u_2.e_4)) {
                        continue
                    }
                    b.p.remove(id)
                    val oldConfig = b.q[id]?.a
                    val paneTitle = if (oldConfig != null) l_2.a(oldConfig, u_2.e_4) else null
                    b.t(id, AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_DISAPPEARED, paneTitle)
                }

                // The old snapshot is rebuilt only after every comparison above has read it;
                // clearing it earlier would make every node look new and be skipped.
                b.q.clear()
                for (entry in b.g().entries) {
                    // add() returns true only for an id not already tracked, so PANE_APPEARED
                    // fires once per pane, not on every pass.
                    if (entry.value.a.f().c(u_2.e_4) && b.p.add(entry.key)) {
                        b.t(entry.key, AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_APPEARED,
                            entry.value.a.e.d(u_2.e_4))
                    }
                    b.q[entry.key] = p_2.f_2(entry.value.a, b.g())
                }
                b.r = p_2.f_2(b.a_5.semanticsOwner.a(), b.g())
                b.s = false
            }

            // Builds the emoji metadata from the fetched font and reports it to the load callback
            7 -> {
                b as androidx.emoji2.text.j_2.b_2
                synchronized(b.d) {
                    // The callback is read under lock b.d because it can be cleared from another
                    // thread; if it is already gone there is nothing to deliver.
                    if (b.h == null) {
                        return
                    }
                }
                try {
                    val fontInfo = b.d()
                    val resultCode = fontInfo.e
                    if (resultCode == 2) {
                        synchronized(b.d) {
                        }
                    }
                    // Any non-zero fetch result fails the load, and the catch below hands the
                    // exception to the callback.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Each trace section is closed in a finally block, so begin and end calls stay
                    // paired even when opening the file or parsing the metadata throws.
                    val metadataRepo = try {
                        TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        Objects.requireNonNull(b.c)
                        val typeface = TypefaceCompat.createFromFontInfo(b.a_5, null, arrayOf(fontInfo), 0)
                        val fontBuffer = TypefaceCompatUtil.mmap(b.a_5, null, fontInfo.a)
                        if (fontBuffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            TraceCompat.beginSection("EmojiCompat.MetadataRepo.create")
                            androidx.emoji2.text.l_2(typeface, androidx.emoji2.text.k_2.a(fontBuffer))
                        } finally {
                            TraceCompat.endSection()
                        }
                    } finally {
                        TraceCompat.endSection()
                    }

                    synchronized(b.d) {
                        b.h?.b(metadataRepo)
                    }
                    // b.b() runs on both the success and the failure path.
                    b.b()
                } catch (e: Throwable) {
                    synchronized(b.d) {
                        b.h?.a(e)
                    }
                    b.b()
                }
            }

            4 -> {
                b as Carousel
                b.q.setTransitionDuration(b.D)
                if (b.C < b.p)
                    b.q.I(b.v, b.D)
                else
                    b.q.I(b.w, b.D)
            }

            // Recreates the activity, through the activity thread below API 28
            5 -> {
                b as Activity
                if (!b.isFinishing) {
                    // From API 28 recreate() is called directly. Below that, recreation goes
                    // through the activity thread found by reflection. If the needed members are
                    // missing, the token or thread is null, or any step throws, recreated is false
                    // and plain recreate() runs at the end. A finishing activity is left alone.
                    val recreated = if (Build.VERSION.SDK_INT >= 28) {
                        b.recreate()
                        true
                    } else if (z2.g_2.a() && z2.g_2.f == null || z2.g_2.e == null && z2.g_2.d == null) {
                        false
                    } else {
                        try {
                            val token = z2.g_2.c.get(b)
                            val activityThread = if (token == null) null else z2.g_2.b.get(b)
                            if (token == null || activityThread == null) {
                                false
                            } else {
                                val application = b.application
                                val callbacks = z2.g_2.a_2(b)
                                // The lifecycle callbacks are registered before the relaunch.
                                // Their removal is posted on both the success and the failure
                                // path, so they do not stay registered.
                                application.registerActivityLifecycleCallbacks(callbacks)
                                val handler = z2.g_2.g
                                handler.post(z2.d_2(callbacks, token))
                                try {
                                    if (z2.g_2.a()) {
                                        z2.g_2.f.invoke(activityThread, token, null, null, 0, false,
                                            null, null, false, false)
                                    } else {
                                        b.recreate()
                                    }
                                } catch (t: Throwable) {
                                    z2.g_2.g.post(z2.e_2(application, callbacks))
                                    // The rethrow reaches the outer catch, which yields false, so
                                    // the activity is still recreated by the fallback below.
                                    throw t
                                }
                                handler.post(z2.e_2(application, callbacks))
                                true
                            }
                        } catch (t: Throwable) {
                            false
                        }
                    }
                    if (!recreated) {
                        b.recreate()
                    }
                }
            }

            8 -> {
                b as Context
                // The pool has no core threads, at most one thread and zero keep-alive. Tasks run
                // one at a time, and the thread ends as soon as the unbounded queue is empty.
                val threadPoolExecutor = ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
                threadPoolExecutor.execute(f_2(b, 4))
            }

            9 -> (b as n_2).a.a("TRANSACTION SUCCESSFUL", Collections.emptyList<Any>())

            10 -> PagerViewViewManager.d(b as NestedScrollableHost)

            11 -> (b as PanelFragmentActivity).rootLayout.coordinator.setToExpanded(true)

            12 -> {
                b as BaseAudioPlayer
                // The pending state is taken and cleared under the lock, and dispatched outside
                // it. Only the latest pending state is delivered, and null means nothing is
                // pending.
                val state = synchronized(b.lock) {
                    val pendingState = b.pendingState
                    b.pendingState = null
                    pendingState
                }
                if (state != null) {
                    b.dispatchStateChange(state.toInt())
                }
            }

            13 -> {
                b as BasePlayerImpl
                val listener = b.onPreparedListener
                if (listener != null) {
                    LogHelper.getLogger().e("BasePlayerImpl", "notifyOnPrepared mOnPreparedListener!=null")
                    val player: AudioPlayer2 = listener.player
                    player.notifyListeners(OnPreparedAction(player))
                    val tag = "WHPlayer"
                    LogHelper.getLogger().e(tag, ("WHPlayer " + player.hashCode() + " onPrepared()") + ", " + Thread.currentThread() + " mSeekPosition:" + player.seekPosition)
                    // In state 3 the player is paused instead of starting progress updates.
                    if (player.state == 3) {
                        player.pause()
                    } else {
                        val mediaPlayer = player.mediaPlayer
                        if (mediaPlayer != null) {
                            mediaPlayer.delegate.setSpeed(player.speed)
                        } else {
                            LogHelper.getLogger().e(tag, "mMediaPlayer is null")
                        }
                        // Any earlier progress job is cancelled before a new one is launched, so
                        // at most one runs per player.
                        player.progressJob?.cancel(null)
                        player.setVolume(player.volume.first.toFloat(), player.volume.second.toFloat())
                        player.progressJob = player.scope.launch(block = PreparedCoroutine(player, null))
                    }
                }
            }

            14 -> ReviewCommentReactFragment.runPending(b as ReviewCommentReactFragment)

            15 -> {
                b as TrackHeaderView

                b.authorView2.visibility = View.VISIBLE
                b.authorView.visibility = View.GONE
                b.setMiddleHidden(true)
                b.middleView.visibility = View.GONE
            }

            16 -> (b as SubscribeFragment).rootLayout.recyclerView.s0(0)

            17 -> {
                b as MemberHistoryFragment
                // The action is cleared only after run() returns; if it throws, it stays pending.
                b.pendingAction?.run()
                b.pendingAction = null
            }

            18 -> (b as RemoteRecorderFragment).startFragmentAndDestroyCurrent(RemoteRecordFinishFragment())

            19 -> (b as RecordOperatorArea).hintView.setVisibility(View.GONE)

            20 -> {
                b as RecordOperatorBtn
                // The animation step runs only while the button is still animating and attached,
                // so a detached view does not keep animating.
                if (b.isAnimating && b.isAttachedToWindow)
                    b.runAnimation()
            }

            21 -> (b as RichRecordOperatorArea).hintView.setVisibility(View.GONE)

            // Filters the feature sections by the search keyword and refreshes the list
            22 -> {
                b as FeatureSettingFragment
                // Filtering happens only in search mode with a non-blank keyword; otherwise the
                // full section list is rebuilt.
                if (!b.keyword.isBlank() && b.isSearchMode) {
                    val query = b.keyword.lowercase(Locale.getDefault())
                    val filteredSections =
                        ArrayList<com.qmuiteam.qmui.widget.section.b_2<SectionHeader, SettingItem>>()
                    for (section in b.buildSections()) {
                        val matchedItems = ArrayList<SettingItem>()
                        val count = section.c()
                        for (index in 0 until count) {
                            val item = section.b(index)
                            if (item is FeatureItem) {
                                // Matching is case-insensitive in the default locale. Alias is
                                // tried first, then storage key. A query starting with ":" also
                                // matches on the stored value using the text after the colon, so
                                // ":true" matches an item whose value string contains "true". A
                                // bare ":" matches only through alias or key.
                                val alias = item.featureWrapper.alias().lowercase(Locale.getDefault())
                                if (alias.indexOf(query) >= 0) {
                                    matchedItems.add(item)
                                } else {
                                    val storageKey = item.featureWrapper.storageKey().lowercase(Locale.getDefault())
                                    if (storageKey.indexOf(query) >= 0) {
                                        matchedItems.add(item)
                                    } else if (query.startsWith(":")) {
                                        val content = query.substring(1)
                                        if (!content.isBlank()) {
                                            val storageValue = item.featureWrapper.storageValue().toString()
                                                .lowercase(Locale.getDefault())
                                            if (storageValue.indexOf(content) >= 0) {
                                                matchedItems.add(item)
                                            }
                                        }
                                    }
                                }
                            } else if (item is DescItem) {
                                val desc = item.data.desc.lowercase(Locale.getDefault())
                                if (desc.indexOf(query) >= 0) {
                                    matchedItems.add(item)
                                }
                            } else if (item is EntryItem) {
                                Objects.requireNonNull(item.entry as SettingEntry)
                                val title = SettingEntry.title.lowercase(Locale.getDefault())
                                if (title.indexOf(query) >= 0) {
                                    matchedItems.add(item)
                                }
                            }
                        }
                        // Sections with no matching items are dropped, not shown empty.
                        if (matchedItems.isNotEmpty()) {
                            filteredSections.add(com.qmuiteam.qmui.widget.section.b_2(section.a, matchedItems, false))
                        }
                    }
                    b.sections = filteredSections
                } else {
                    b.sections = b.buildSections()
                }
                val adapter = b.rootLayout.adapter
                val sections = b.sections

                // The adapter lists are emptied and refilled before the diff, so a null section
                // list leaves the adapter empty.
                adapter.h.clear()
                adapter.i.clear()
                adapter.e_4.clear()
                if (sections != null) {
                    adapter.e_4.addAll(sections)
                }
                if (!adapter.e_4.isEmpty()) {
                    adapter.B(adapter.e_4.get(0))
                }
                // The diff compares d_4, the previous list, against e_4, the new one. d_4 must be
                // replaced only after the diff and notify steps, or there is nothing old to
                // compare against.
                val diffCallback = com.qmuiteam.qmui.widget.section.c_2(adapter.d_4, adapter.e_4)
                val adapterFlag = adapter.l
                diffCallback.g = adapterFlag
                diffCallback.g(diffCallback.a, diffCallback.c, diffCallback.d, adapterFlag)
                diffCallback.g(diffCallback.b, diffCallback.e, diffCallback.f, adapterFlag)
                diffCallback.f(adapter.f, adapter.g)
                adapter.a_5.b()
                adapter.d_4.clear()
                for (section in adapter.e_4) {
                    adapter.d_4.add(section.d())
                }
            }

            23 -> ModelWrapperLayout.runPending(b as ModelWrapperLayout)

            24 -> (b as ClubReviewSendDialogFragment).runPending()

            25 -> {
                b as PlayerButton
                if (b.isAnimating && b.isAttachedToWindow)
                    b.runAnimation()
            }

            else -> {
                b as EmojiPanel
                // The page count is recomputed from the content view's current width and height,
                // so it must run after layout has given the view its size.
                b.updatePageCount(b.viewPager.width, b.viewPager.height)
            }
        }
    }
}
