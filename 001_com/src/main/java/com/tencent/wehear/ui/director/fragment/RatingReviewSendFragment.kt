/*
 * Hosts a screen for writing an album rating and review: the user picks one of three rating
 * options and types text, then sends it. A per-user persistent cache holds one JSON draft per
 * album id, saved on every edit or selection change and restored when the screen opens. When a
 * local review id is passed, the screen is filled from the database instead of the cache. A rating
 * passed as an argument is applied once and takes priority over a restored selection. Leaving the
 * screen either keeps the draft, discards it, or first asks the user through a confirmation sheet.
 */
package com.tencent.wehear.ui.director.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatEditText
import app.ui.binding.LayoutRatingSendFragmentBinding
import app.cache.GetCachedValueAction
import app.cache.PersistenceObjectCache
import app.cache.PutCachedValueAction
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.liteav.RatingLevel
import com.tencent.wehear.R
import com.tencent.wehear.ui.dialog.QuitEditConfirmSheet
import com.tencent.weread.ds.hear.review.ReviewTO
import app.datasource.getUserId
import app.datasource.runOnMain
import app.db.adapter.HearDbUtils
import app.ui.director.ColorPalette
import app.ui.director.HintColorState
import app.ui.director.ViewBackgroundColor
import app.jsonmodel.AppJson
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import app.list.SelectionGroup
import app.central.AppLoggers
import app.review2.RatingItemView
import app.review2.ReviewSendBar
import app.getSessionOrNull
import com.qmuiteam.qmui.kotlin.skin

class RatingReviewSendFragment : DirectorFragment() {

    companion object {
        internal var lastAlbumLocalId: Long? = null
        internal var draftStore: PersistenceObjectCache? = null
        /**
         * Builds the draft store from the session's user id and caches it until that id changes.
         * On a change, any active load of the old store is cancelled, and a new store is created,
         * or null when there is no session or user.
         */
        private val albumReviewDraft: PersistenceObjectCache?
            get() {
                val albumLocalId = getSessionOrNull()?.getUserId()
                if (albumLocalId == lastAlbumLocalId) {
                    return draftStore
                }

                draftStore?.loadJob?.let {
                    if (it.isActive) {
                        it.cancel()
                    }
                }
                draftStore = if (albumLocalId != null) {
                    PersistenceObjectCache("AlbumRatingReviewDraft", 20)
                } else {
                    null
                }
                lastAlbumLocalId = albumLocalId
                return draftStore
            }
    }

    init {
        // Reading the getter here makes sure the store matches the current user before any view
        // code uses it.
        albumReviewDraft
    }

    /**
     * Fades the title out and back twice, so it blinks when the user tries to send without
     * choosing a rating.
     */
    private val fadeAnimation = AlphaAnimation(1f, 0f).apply {
        duration = 50
        repeatCount = 2
        repeatMode = Animation.REVERSE
    }

    private lateinit var mAlbumId: String

    private lateinit var mTitle: String

    private lateinit var mWringToolBarDirector: ReviewSendBar

    private lateinit var mContentEt: AppCompatEditText
    private lateinit var mRatingLevelCheckedCollection: SelectionGroup<RatingItemView>
    private var ratingLevel: Int? = null
    private var draftApplied = false

    private var reviewLocalId: Long? = null

    override fun getBottomPanelFlag(): Boolean? {
        return interceptBack
    }

    private val interceptBack: Boolean = true

    override fun onBackPressed() {
        handleExit2()
    }

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        startX: Float,
        startY: Float,
        currentX: Float,
        currentY: Float,
        xvel: Float
    ): Int {
        return 0
    }

    override fun getContainerStyle(): Int {
        return 2
    }

    /**
     * Mirrors the edit text after every change and is the text that drafts save and sends use.
     */
    private var content: String = ""

    /**
     * Sending needs a selected rating; otherwise the title shows a prompt and blinks. Text and
     * album id are captured before the coroutine starts, so it uses the values from the moment of
     * the click.
     */
    fun onSendClick(v: View) {
        if (!mRatingLevelCheckedCollection.hasSelection()) {
            getTopBarLayout()?.let { layout ->
                layout.setTitle("请选择评价")
                layout.titleView?.startAnimation(fadeAnimation)
            }
            return
        }
        val reviewContent = content
        // Option index to the rating level that is sent
        val ratingLevel = when (mRatingLevelCheckedCollection.selectedIndex) {
            1 -> 2
            2 -> 3
            else -> 1
        }
        val id = mAlbumId
        getSessionOrNull()?.launch {
            sendReview(reviewContent, id, ratingLevel)
        }

        hideInputMethod(mContentEt)
        // Calls the parent directly, skipping handleExit2, so no confirmation sheet appears and
        // the stored draft is not removed here.
        super.onBackPressed()
    }

    override fun initView(view: View) {
        getTopBarLayout()?.let { layout ->
            layout.skin {
                background(R.attr.wh_skin_support_color_15)
            }
            layout.setTitle(mTitle)
        }

        val binding = LayoutRatingSendFragmentBinding.bind(view)
        mContentEt = binding.ratingSendEtContent
        mWringToolBarDirector = binding.ratingSendLayoutSend.root.let { root ->
            ReviewSendBar(root, false).apply {
                // Starts hidden; handelContentChanged shows it once there is text or a selection.
                setSendVisible(false)
                sendIcon.setClickListener {
                    onSendClick(it)
                }

                closeIcon.setClickListener {
                    onBackPressed()
                }

                addDirector(this)
            }
        }
        mContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    content = s.toString()
                    handelContentChanged()
                }
            }
        })
        mRatingLevelCheckedCollection = SelectionGroup(arrayOf(
            addDirector(RatingItemView(binding.ratingSendLayoutItemGood.root, 1)),
            addDirector(RatingItemView(binding.ratingSendLayoutItemFair.root, 2)),
            addDirector(RatingItemView(binding.ratingSendLayoutItemPoor.root, 3)),
        )).apply {
            // A selection after the "choose a rating" prompt brings back the normal title, and
            // each change also saves the draft.
            onSelected = { _ ->
                if (hasSelection()) {
                    getTopBarLayout()?.setTitle(mTitle)
                }
                handelContentChanged()
            }
        }
        addBottomPanelView(binding.ratingSendViewBottom)
        // Hides the divider while the bottom panel has zero height.
        onSizeChanged = { oldSize, newSize ->
            if (newSize == 0) {
                binding.ratingSendViewDivider.visibility = View.GONE
            } else {
                binding.ratingSendViewDivider.visibility = View.VISIBLE
            }
        }
        addPendingAction(ViewBackgroundColor(view, 15), true)
        addPendingAction(HintColorState(mContentEt), false)
        addPendingAction(ViewBackgroundColor(binding.ratingSendViewDivider, ColorPalette.defaultPair), false)

        val reviewLocalId = this.reviewLocalId
        // With no local review, the cached draft for this album is used if one exists; otherwise
        // the argument rating is applied.
        if (reviewLocalId == null) {
            val persistentObjectCache = albumReviewDraft
            if (persistentObjectCache != null) {
                val ret = runOnMain(GetCachedValueAction(persistentObjectCache, mAlbumId))
                if (ret != null) {
                    AppLoggers.default.info(TAG, "initView: from cache $mAlbumId $ret")
                    val restore = try {
                        AppJson.defaultJson.decodeFromString<RatingReviewDraft>(ret)
                    } catch (e: Throwable) {
                        AppLoggers.default.error(TAG, "initView: decode failed $mAlbumId $ret", e)
                        // A draft that cannot be decoded ends setup here, so the argument rating
                        // is not applied either.
                        return
                    }
                    restoreDraft(restore)
                    return
                }
            }
            applyDefaultRating()
        } else {
            // Loads on the session scope. Without a session, only the argument rating is applied.
            val scope = getSessionOrNull()
            if (scope != null) {
                scope.launch {
                    val db = HearDbUtils.requireHearDatabase(coroutineContext)
                    val localReview = db.localReviewQueries.selectById(reviewLocalId).executeAsOneOrNull()
                    // Uses server text when the local review has a server id and that row exists,
                    // falling back to the local text if the server review has no content;
                    // otherwise the local text is used.
                    val content = localReview?.let { localReview ->
                        val reviewId = localReview.reviewId
                        if (reviewId == null) {
                            localReview.reviewContent
                        } else {
                            val serverReview =
                                db.reviewQueries.selectByReviewId(reviewId).executeAsOneOrNull()
                            if (serverReview == null) {
                                localReview.reviewContent
                            } else {
                                AppJson.defaultJson.decodeFromString<ReviewTO>(serverReview.content)
                                    .review.content ?: localReview.reviewContent
                            }
                        }
                    }
                    if (content == null) {
                        applyDefaultRating()
                    } else {
                        // Stored score to the index of the rating option
                        val rating = when (content.rating) {
                            100 -> 0
                            60 -> 1
                            20 -> 2
                            else -> -1
                        }
                        val draft = RatingReviewDraft(content.text, rating)
                        restoreDraft(draft)
                    }
                }
            } else {
                applyDefaultRating()
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.layout_rating_send_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an album id, the screen pops itself; the empty string only fills the lateinit
        // field.
        mAlbumId = arguments?.getString("albumId") ?: run {
            AppLoggers.default.warn(TAG, "onCreate: no album id")
            super.onBackPressed()
            ""
        }
        // A missing value reads as -1, and any negative id becomes null.
        reviewLocalId =
            arguments?.getLong("reviewLocalId", -1L)?.takeIf { it >= 0 }
        // The argument is 1-based and stored 0-based. Example: 2 becomes index 1, while a missing
        // value gives 0, which becomes -1 and then null; indexes at or past RatingLevel's count
        // are dropped too.
        val level = (arguments?.getInt("ratingLevel") ?: 0).dec()
        ratingLevel = level
            .takeIf { it < RatingLevel.values().size && it > -1 }
        // Lets applyDefaultRating run again for this new instance state.
        draftApplied = false
        mTitle = arguments?.getString("title") ?: "点评专辑"
        AppLoggers.default.info(
            TAG,
            "onCreate: $mAlbumId $reviewLocalId $level-$ratingLevel"
        )
    }

    override fun onPause() {
        super.onPause()
        hideInputMethod(mContentEt)
    }

    override fun onResume() {
        super.onResume()
        showInputMethod(mContentEt)
    }


    /**
     * Removes this album's stored draft before leaving, so the next visit starts empty.
     */
    private fun exitWithoutDraft() {
        albumReviewDraft?.let { store ->
            store.remove(mAlbumId)
        }
        hideInputMethod(mContentEt)
        super.onBackPressed()
    }

    private fun hasDraftContent(): Boolean {
        return content.isNotEmpty() || mRatingLevelCheckedCollection.hasSelection()
    }

    /**
     * Empty text with only the preset argument rating selected counts as nothing new, so the
     * screen exits and drops the draft without asking. Other content asks first: one choice
     * discards the draft, and the other leaves while keeping it stored.
     */
    private fun handleExit2() {
        if (hasDraftContent()) {
            if (content.isEmpty() && ratingLevel != null && ratingLevel == mRatingLevelCheckedCollection.selectedIndex) {
                exitWithoutDraft()
            } else {
                QuitEditConfirmSheet.show(this, ::exitWithoutDraft) {
                    super.onBackPressed()
                }
            }
        } else {
            exitWithoutDraft()
        }
    }

    /**
     * Runs on every text or selection change. It saves the text and selected index as JSON under
     * the album id and writes the cache to storage, or removes the entry when there is neither.
     */
    private fun handelContentChanged() {
        mWringToolBarDirector.setSendVisible(hasDraftContent())

        albumReviewDraft?.let { store ->
            if (hasDraftContent()) {
                val albumId = mAlbumId
                val c = RatingReviewDraft(content, mRatingLevelCheckedCollection.selectedIndex)
                val str = AppJson.defaultJson.encodeToString(c)
                AppLoggers.default.info(TAG, "handelContentChanged: save draft $mAlbumId $str")
                // Stops the store's pending load before writing this album's value.
                store.cancelLoadJob()
                runOnMain(PutCachedValueAction(store, albumId, str))
                store.persist()
            } else {
                store.remove(mAlbumId)
            }
        }
    }

    /**
     * Sets the text, then lets the argument rating take priority; only when that is not applied
     * does the draft's index get selected. The index check covers only the upper bound.
     */
    private fun restoreDraft(draft: RatingReviewDraft) {
        mContentEt.setText(draft.content)
        if (!applyDefaultRating()) {
            if (draft.chkIdx < mRatingLevelCheckedCollection.directors.size) {
                mRatingLevelCheckedCollection.select(draft.chkIdx)
            }
        }
        // Set explicitly and saved again, so content and the stored draft match even if the text
        // watcher did not run.
        content = draft.content.toString()
        handelContentChanged()
    }

    /**
     * Runs once per instance. It returns true only when it actually selected the argument rating;
     * otherwise it returns false, including on every later call.
     */
    private fun applyDefaultRating(): Boolean {
        if (draftApplied) {
            return false
        }
        draftApplied = true
        return mRatingLevelCheckedCollection.let { g ->
            ratingLevel?.let {
                g.select(it)
                true
            } ?: false
        }
    }
}
