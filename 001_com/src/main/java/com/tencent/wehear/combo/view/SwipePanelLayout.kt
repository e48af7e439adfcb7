/*
 * Stacks a content view, a full-size scrim view and a sliding panel, and moves the panel by a
 * fraction from 0 (collapsed, shifted down by its full height) to 1 (expanded, at its laid-out
 * place). Direct touches go through onInterceptTouchEvent and onTouchEvent. Scroll left over by a
 * nested scrolling child goes through the NestedScrollingParent3 callbacks. Both paths feed
 * dragPanel while dragging. On release, fling or stop, computeTargetOffset picks 0 or 1, and
 * animateToOffset settles there through SettleAnimator frames. Every offset change passes through
 * setOffset, which notifies listeners and redraws the scrim, and every state change passes through
 * setStateInner.
 */
package com.tencent.wehear.combo.view

import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.ViewCompat
import com.qmuiteam.qmui.kotlin.onClick
import util.DisplayUtils
import com.qmuiteam.qmui.util.QMUIViewOffsetHelper
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * mask turns on the tint drawn in drawChild; the three views are added as children in init, so
 * none of them may already have a parent.
 */
open class SwipePanelLayout(
    val contentLayout: View,
    val panelLayout: View,
    val mask: Boolean
) : FrameLayout(contentLayout.context), NestedScrollingParent3 {
    /**
     * Holds the panel's top/bottom offset; getOffsetFraction reads the fraction from it and
     * applyOffset writes it back.
     */
    private val offsetHelper = QMUIViewOffsetHelper(panelLayout)
    /**
     * When false, both touch handlers return false and onStartNestedScroll refuses, so the panel
     * moves only through setOffset, animateToState or animateToOffset.
     */
    var enableSwipe = true
    /**
     * ARGB colour whose alpha byte drawChild scales by the current offset; a change triggers a
     * redraw.
     */
    var scrimColor = -0x67000000
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    /**
     * One of the STATE_ constants; assigned only in setStateInner.
     */
    private var state = STATE_COLLAPSED
    val listeners = arrayListOf<SwipePanelListener>()

    /**
     * Consulted only when settling at zero velocity: computeTargetOffset collapses when the
     * fraction is below 1 minus this value. A value outside the open range (0, 1) throws, but only
     * if it differs from the current one.
     */
    var scrollThreshold = 0.3f // default to 30%
        set(value) {
            if (field != value) {
                if (value >= 1.0f || value <= 0) {
                    throw IllegalArgumentException("Threshold value should be between 0 and 1.0")
                }
                field = value
            }
        }
    /**
     * Pending frame runnable, kept so that a new settle, a non-animated state change or a down in
     * the panel can remove it before it posts again.
     */
    private var settleAnimator: SettleAnimator? = null
    /**
     * Sits between content and panel, and setStateInner hides it only while collapsed, so a tap
     * that reaches it while the panel is up collapses the panel with animation.
     */
    private val scrimView: View =
        View(context).apply {
            id = View.generateViewId()
            visibility = View.GONE
            onClick {
                setToCollapsed(true)
            }
        }
    /**
     * Last fraction applied by setOffset, already clamped to [0, 1]; drawChild reads it for the
     * tint.
     */
    private var offset = 0f
    /**
     * Lives for one gesture: recycled on down, up and cancel, then obtained again lazily on the
     * next event.
     */
    private var velocityTracker: VelocityTracker? = null
    private val touchSlop: Int
    private val maxFlingVelocity: Float
    /**
     * 400 dp per second in pixels, e.g. 1200 at density 3; slower flings are treated as zero
     * velocity.
     */
    private val minFlingVelocity: Float
    /**
     * initialX and initialY hold the gesture start that resolveSwipeDirection reads; lastX and
     * lastY hold the previous move point for per-move deltas.
     */
    private var initialX = 0f
    private var initialY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * SWIPE_ constant for the current drag; it picks the axis and sign in dragPanel and the range
     * in animateToOffset, and it is reset to SWIPE_NONE after a nested fling or stop.
     */
    private var swipeDirection = 0
    /**
     * True while a nested child's scroll drives the panel; both touch handlers step aside during
     * that time.
     */
    private var isNestedScrolling = false
    /**
     * Scratch array for the five-argument onNestedScroll, which receives no consumed array of its
     * own.
     */
    private val consumedBuffer = IntArray(2)

    init {
        val density = resources.displayMetrics.density
        val initialVelocity = 400 * density
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity.toFloat()
        minFlingVelocity = initialVelocity
        // Insertion order sets drawing and touch order: content at the bottom, then scrim, then
        // panel on top.
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(scrimView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(panelLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Toggles the scrim's visibility before listeners hear of the new state.
     */
    private fun setStateInner(newState: Int) {
        state = newState
        scrimView.visibility = if (newState == STATE_COLLAPSED) View.GONE else View.VISIBLE
        for (listener in listeners) {
            listener.onStateChanged(this, newState)
        }
    }

    fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * Zeroes speeds below minVelocity and caps those above maxVelocity, keeping the sign; e.g.
     * with min 1200 and max 8000, -9000 gives -8000 and 800 gives 0.
     */
    fun clampVelocity(velocity: Float, minVelocity: Float, maxVelocity: Float): Float {
        val absVelocity = abs(velocity)
        if (absVelocity < minVelocity) {
            return 0f
        } else if (absVelocity > maxVelocity) {
            return if (velocity > 0) maxVelocity else -maxVelocity
        }
        return velocity
    }

    /**
     * Duration in milliseconds for settling over [delta], capped at 300.
     */
    fun computeSettleDuration(delta: Float, velocity: Int, range: Int): Int {
        // delta is a difference of fractions, and range is the width or height in pixels.
        if (delta == 0f) {
            return 0
        }
        val absDelta = abs(delta)
        val absVelocity = abs(velocity)
        val estimatedDuration: Int
        // With a velocity, a distance is taken from a sine of the delta, and the time is distance
        // over speed in ms, rounded and multiplied by 4.
        if (absVelocity > 0) {
            val estimatedDistance = range * sin((absDelta - 0.5f) * 0.47123894f)
            estimatedDuration = (abs(estimatedDistance / absVelocity) * 1000).roundToInt() * 4
        } else {
            // Without a velocity the result is (|delta| + 1) * 240 for a non-zero range; e.g.
            // delta 0.1 gives 264, and delta 0.5 gives 360, which the cap cuts to 300.
            if (range == 0) {
                estimatedDuration = 240
            } else {
                estimatedDuration = ((abs(delta * range) / range + 1) * 240).toInt()
            }
        }
        return if (estimatedDuration > 300) 300 else estimatedDuration
    }

    /**
     * Just before the panel is drawn, with mask on and a non-zero offset, fills the canvas with
     * scrimColor's RGB at its alpha times offset, so the tint lies over content and scrim but
     * under the panel; e.g. alpha 160 at offset 0.5 draws alpha 80.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val drawContent = child === panelLayout
        if (mask) {
            if (offset > 0 && drawContent) {
                val baseAlpha = scrimColor and -0x1000000 ushr 24
                val imag = (baseAlpha * offset).toInt()
                val color = imag shl 24 or (scrimColor and 0x00ffffff)
                canvas.drawColor(color)
            }
        }
        return super.drawChild(canvas, child, drawingTime)
    }

    /**
     * Maps the helper's top offset to 1 minus offset over panel height, clamped to [0, 1]; e.g.
     * height 1000 and offset 250 give 0.75. A zero height gives 0.
     */
    open fun getOffsetFraction(offsetHelper: QMUIViewOffsetHelper): Float {
        if (panelLayout.height == 0) {
            return 0.0f
        }
        val factorAll = 1.0f
        val factorView = 0.0f
        val offsetMax = panelLayout.height * factorAll
        val offsetCur = offsetHelper.topAndBottomOffset
        return factorAll - (offsetCur / offsetMax).coerceAtMost(factorAll).coerceAtLeast(factorView)
    }

    /**
     * Only a swipe starting near the left edge begins a drag.
     */
    open fun resolveSwipeDirection(startX: Float, startY: Float, dx: Float, dy: Float, dragSlop: Int): Int {
        // Only startX is consulted: a start within 20 dp (via DisplayUtils.dpToPx) of the left
        // edge yields SWIPE_RIGHT whatever the movement.
        if (startX < DisplayUtils.dpToPx(context, 20)) return SWIPE_RIGHT
        return SWIPE_NONE
    }

    /**
     * At rest and below 1 minus threshold, the target is 0; otherwise the velocity's sign decides.
     * E.g. with threshold 0.3, fraction 0.6 at rest collapses, 0.8 at rest expands under
     * SWIPE_RIGHT or SWIPE_DOWN, and any positive velocity under those directions collapses.
     * SWIPE_UP and SWIPE_NONE always give 0.
     */
    open fun computeTargetOffset(offsetHelper: QMUIViewOffsetHelper, velocity: Float, swipeDirection: Int, threshold: Float): Float {
        if (velocity == 0f && getOffsetFraction(offsetHelper) < (1 - threshold)) {
            return 0f
        }
        return when (swipeDirection) {
            SWIPE_RIGHT, SWIPE_DOWN -> if (velocity > 0) 0f else 1f
            SWIPE_LEFT -> if (velocity < 0) 0f else 1f
            else -> 0f
        }
    }

    /**
     * Tests against the panel's layout bounds, with the bottom edge excluded.
     */
    fun isTouchInPanel(x: Float, y: Float): Boolean {
        return x >= panelLayout.left && x <= panelLayout.right && y >= panelLayout.top && y < panelLayout.bottom
    }

    /**
     * Shifts the fraction by the delta over width for horizontal directions or over height for
     * vertical ones. Returns false without moving when the panel already sits at the end the delta
     * pushes toward, and onNestedPreScroll uses that result to decide whether to consume. E.g.
     * SWIPE_RIGHT with width 1000, fraction 1 and dx 100 gives 0.9. Under SWIPE_NONE it moves
     * nothing and returns true.
     */
    fun dragPanel(dx: Float, dy: Float): Boolean {
        val offsetFraction = getOffsetFraction(offsetHelper)
        when {
            swipeDirection == SWIPE_RIGHT -> {
                if (dx < 0 && offsetFraction >= 1.0f) {
                    return false
                } else if (dx > 0 && offsetFraction <= 0.0f) {
                    return false
                }
                val newOffset = offsetFraction - dx / width
                setOffset(newOffset)
            }
            swipeDirection == SWIPE_LEFT -> {
                if (dx > 0 && offsetFraction >= 1.0f) {
                    return false
                } else if (dx < 0 && offsetFraction <= 0.0f) {
                    return false
                }
                val newOffset = offsetFraction + dx / width
                setOffset(newOffset)
            }
            swipeDirection == SWIPE_DOWN -> {
                if (dy < 0 && offsetFraction >= 1.0f) {
                    return false
                } else if (dy > 0 && offsetFraction <= 0.0f) {
                    return false
                }
                val newOffset = offsetFraction - dy / height
                setOffset(newOffset)
            }
            swipeDirection == SWIPE_UP -> {
                if (dy > 0 && offsetFraction >= 1.0f) {
                    return false
                } else if (dy < 0 && offsetFraction <= 0.0f) {
                    return false
                }
                val newOffset = offsetFraction + dy / height
                setOffset(newOffset)
            }
        }
        return true
    }

    /**
     * Lays the panel over the whole layout; the offset helper shifts it afterwards.
     */
    open fun layoutPanel(width: Int, height: Int) {
        panelLayout.layout(0, 0, width, height)
    }

    open fun measurePanel(width: Int, height: Int) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        panelLayout.measure(widthSpec, heightSpec)
    }

    /**
     * Inverse of getOffsetFraction: factor 1 gives offset 0 and factor 0 gives the full panel
     * height; e.g. 0.75 with height 1000 gives 250.
     */
    open fun applyOffset(offsetHelper: QMUIViewOffsetHelper, factor: Float) {
        val fixPanelHeight = panelLayout.height
        val offset = ((1.0f - factor) * fixPanelHeight).toInt()
        offsetHelper.setTopAndBottomOffset(offset)
    }

    /**
     * Called on moves while expanded. If resolveSwipeDirection accepts, the current point becomes
     * the new start, so the first drag delta is measured from here; listeners then get
     * onSwipeStarted and the state turns dragging. Under SWIPE_NONE nothing else changes.
     */
    fun beginSwipe(x: Float, y: Float): Int {
        val dx = x - initialX
        val dy = y - initialY
        swipeDirection = resolveSwipeDirection(initialX, initialY, dx, dy, touchSlop)
        if (swipeDirection != SWIPE_NONE) {
            lastX = x
            initialX = x
            lastY = y
            initialY = y
            if (listeners.isNotEmpty()) {
                for (listener in listeners) {
                    listener.onSwipeStarted(this, swipeDirection)
                }
            }
            invalidate()
            setStateInner(STATE_DRAGGING)
        }
        return swipeDirection
    }

    /**
     * Does nothing when already in newState. An animated move needs a laid-out panel, and a
     * dragging or settling target only sets the state. Otherwise any pending settle frame is
     * removed and the offset jumps to 0 or 1 before the state is set.
     */
    fun animateToState(newState: Int, animate: Boolean) {
        if (state == newState) {
            return
        }
        if (animate && panelLayout.height > 0) {
            when (newState) {
                STATE_COLLAPSED -> animateToOffset(0F, 0)
                STATE_EXPANDED -> animateToOffset(1F, 0)
                else -> {
                    setStateInner(newState)
                }
            }
        } else {
            settleAnimator?.let {
                removeCallbacks(it)
            }
            when (newState) {
                STATE_COLLAPSED -> {
                    setOffset(0f)
                }
                STATE_EXPANDED -> {
                    setOffset(1f)
                }
            }
            setStateInner(newState)
        }
    }

    /**
     * @return whether the animator is started
     */
    fun animateToOffset(targetOffset: Float, velocity: Int): Boolean {
        // Removing the pending frame first stops the previous settle from posting more frames.
        settleAnimator?.let {
            removeCallbacks(it)
        }
        val currentOffset = getOffsetFraction(offsetHelper)
        // Already at the target, no animation runs, but a 0 or 1 target still fixes the state,
        // which may have been left as dragging.
        if (currentOffset == targetOffset) {
            when (targetOffset) {
                0f -> setStateInner(STATE_COLLAPSED) // make sure the state is correct
                1f -> setStateInner(STATE_EXPANDED)
            }
            return false
        }
        val delta = targetOffset - currentOffset
        var clampedVelocity = velocity
        val swipeDirection = this.swipeDirection
        val absVelocity = abs(velocity)
        // Same clamping as clampVelocity, done on ints.
        val minVelocity = minFlingVelocity.toInt()
        val maxVelocity = maxFlingVelocity.toInt()
        if (absVelocity < minVelocity) {
            clampedVelocity = 0
        } else if (absVelocity > maxVelocity) {
            clampedVelocity = if (clampedVelocity > 0) maxVelocity else -maxVelocity
        }
        val settleDuration: Int
        // Horizontal swipes take their range from the width, all others from the height.
        if (swipeDirection == SWIPE_RIGHT || swipeDirection == SWIPE_LEFT) {
            settleDuration = computeSettleDuration(delta, clampedVelocity, width)
        } else {
            settleDuration = computeSettleDuration(delta, clampedVelocity, height)
        }
        val duration = settleDuration
        // The state stays settling until the animator's last frame sets collapsed or expanded.
        settleAnimator = SettleAnimator(currentOffset, targetOffset, duration).also { animator ->
            postOnAnimation(animator)
        }
        setStateInner(STATE_SETTLING)
        return true
    }

    fun setToCollapsed(animate: Boolean) {
        animateToState(STATE_COLLAPSED, animate)
    }

    fun setToExpanded(animate: Boolean) {
        animateToState(STATE_EXPANDED, animate)
    }

    /**
     * Clamps to [0, 1], e.g. 1.2 becomes 1, then applies the value, caches it for drawChild and
     * notifies onSlide listeners.
     */
    fun setOffset(dirtyOffset: Float) {
        val offset = dirtyOffset.coerceAtMost(1f).coerceAtLeast(0f)
        applyOffset(offsetHelper, offset)
        this.offset = offset
        for (listener in listeners) {
            listener.onSlide(this, offset)
        }
        invalidate()
    }

    /**
     * Returns true only while dragging, so the gesture passes to onTouchEvent once a swipe begins.
     * A down inside the panel during settling removes the pending settle frame and takes over as a
     * drag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!enableSwipe || isNestedScrolling) {
            recycleVelocityTracker()
            return false
        }

        val action = ev.actionMasked

        if (action == MotionEvent.ACTION_DOWN) {
            recycleVelocityTracker()
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }

        velocityTracker!!.addMovement(ev)

        val x = ev.x
        val y = ev.y

        when (action) {
            MotionEvent.ACTION_UP -> {
                recycleVelocityTracker()
            }
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                initialX = x
                lastY = y
                initialY = y

                if (state == STATE_SETTLING && isTouchInPanel(x, y)) {
                    settleAnimator?.let {
                        removeCallbacks(it)
                    }
                    setStateInner(STATE_DRAGGING)
                }
            }
            // Expanded may begin a swipe; dragging moves by the delta since the last event;
            // collapsed or settling turns into dragging when the move is inside the panel.
            MotionEvent.ACTION_MOVE -> {
                if (state == STATE_EXPANDED) {
                    beginSwipe(x, y)
                } else if (state == STATE_DRAGGING) {
                    val dx = x - lastX
                    val dy = y - lastY
                    dragPanel(dx, dy)
                } else {
                    if (isTouchInPanel(x, y)) {
                        setStateInner(STATE_DRAGGING)
                    }
                }

                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_CANCEL -> {
                recycleVelocityTracker()
            }
        }
        return state == STATE_DRAGGING
    }

    /**
     * Every child is laid out at full size and the helper takes the new layout; then a collapsed
     * or expanded state reapplies 0 or 1, so a relayout keeps the panel where its state puts it.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        contentLayout.layout(0, 0, right - left, bottom - top)
        scrimView.layout(0, 0, right - left, bottom - top)
        layoutPanel(right - left, bottom - top)
        offsetHelper.onViewLayout(false)
        when (state) {
            STATE_EXPANDED -> setOffset(1f)
            STATE_COLLAPSED -> setOffset(0f)
        }
        offsetHelper.applyOffsets()
    }

    /**
     * Takes the spec sizes whatever their mode; content and scrim receive the parent's specs
     * unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val requestWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val requestHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        contentLayout.measure(widthMeasureSpec, heightMeasureSpec)
        scrimView.measure(widthMeasureSpec, heightMeasureSpec)
        measurePanel(requestWidth, requestHeight)
        setMeasuredDimension(requestWidth, requestHeight)
    }

    /**
     * Takes the fling only during a nested drag, and only when the child cannot scroll further in
     * the swipe's direction and the fling points that way. The velocity is negated to match
     * dragPanel's sign, clamped, turned into a target and settled, ending the nested drag. E.g.
     * SWIPE_DOWN with velocityY -3000 at the child's top gives 3000, hence target 0.
     */
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        if (isNestedScrolling) {
            val swipeDirection = this.swipeDirection
            var clampedVelocity: Float? = null
            if (swipeDirection == SWIPE_RIGHT) {
                if (!target.canScrollHorizontally(-1) && velocityX < 0) {
                    clampedVelocity = clampVelocity(-velocityX, minFlingVelocity, maxFlingVelocity)
                }
            } else if (swipeDirection == SWIPE_LEFT) {
                if (!target.canScrollHorizontally(1) && velocityX > 0) {
                    clampedVelocity = clampVelocity(-velocityX, minFlingVelocity, maxFlingVelocity)
                }
            } else if (swipeDirection == SWIPE_DOWN) {
                if (!target.canScrollVertically(-1) && velocityY < 0) {
                    clampedVelocity = clampVelocity(-velocityY, minFlingVelocity, maxFlingVelocity)
                }
            } else if (swipeDirection == SWIPE_UP) {
                if (!target.canScrollVertically(1) && velocityY > 0) {
                    clampedVelocity = clampVelocity(-velocityY, minFlingVelocity, maxFlingVelocity)
                }
            }
            if (clampedVelocity != null) {
                isNestedScrolling = false
                val targetOffset = computeTargetOffset(offsetHelper, clampedVelocity, swipeDirection, scrollThreshold)
                animateToOffset(targetOffset, clampedVelocity.toInt())
                this.swipeDirection = SWIPE_NONE
                return true
            }
        }
        return super.onNestedPreFling(target, velocityX, velocityY)
    }

    /**
     * During a nested drag, scroll moving back along the swipe goes to the panel first, and both
     * axes are consumed only if dragPanel moved it; e.g. SWIPE_DOWN with dy 40 raises the fraction
     * by 40 over height.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (!isNestedScrolling) {
            return
        }
        var consumedX = 0
        var consumedY = 0
        when (swipeDirection) {
            SWIPE_RIGHT -> {
                if (dx > 0 && dragPanel(-dx.toFloat(), -dy.toFloat())) {
                    consumedX = dx
                    consumedY = dy
                }
            }
            SWIPE_LEFT -> {
                if (dx < 0 && dragPanel(-dx.toFloat(), -dy.toFloat())) {
                    consumedX = dx
                    consumedY = dy
                }
            }
            SWIPE_DOWN -> {
                if (dy > 0 && dragPanel(-dx.toFloat(), -dy.toFloat())) {
                    consumedX = dx
                    consumedY = dy
                }
            }
            SWIPE_UP -> {
                if (dy < 0 && dragPanel(-dx.toFloat(), -dy.toFloat())) {
                    consumedX = dx
                    consumedY = dy
                }
            }
        }
        consumed[0] += consumedX
        consumed[1] += consumedY
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumedBuffer)
    }

    /**
     * A negative vertical leftover that the child could not use starts a SWIPE_DOWN nested drag.
     * Leftover then drags the panel, e.g. -50 lowers the fraction by 50 over height. All leftover
     * scroll is reported consumed, whether or not the panel moved.
     */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        if (dxUnconsumed != 0 || dyUnconsumed != 0) {
            if (!isNestedScrolling) {
                swipeDirection = if (dyUnconsumed < 0) SWIPE_DOWN else SWIPE_NONE
                if (swipeDirection != SWIPE_NONE) {
                    isNestedScrolling = true
                    setStateInner(STATE_DRAGGING)
                }
            }
        }
        if (isNestedScrolling) {
            dragPanel(-dxUnconsumed.toFloat(), -dyUnconsumed.toFloat())
        }
        consumed[0] += dxUnconsumed
        consumed[1] += dyUnconsumed
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {

    }

    /**
     * Accepts only touch-type nested scrolls while swiping is enabled, so non-touch nested scroll
     * never reaches the other callbacks.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return enableSwipe && type == ViewCompat.TYPE_TOUCH
    }

    /**
     * A nested drag that ends without a taken fling settles at rest, so scrollThreshold decides
     * between 0 and 1.
     */
    override fun onStopNestedScroll(target: View, type: Int) {
        if (isNestedScrolling) {
            isNestedScrolling = false
            val targetOffset = computeTargetOffset(offsetHelper, 0f, swipeDirection, scrollThreshold)
            animateToOffset(targetOffset, 0)
            swipeDirection = SWIPE_NONE
        }
    }

    /**
     * Returns true whenever enabled, so this view keeps receiving the rest of the gesture.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!enableSwipe || isNestedScrolling) {
            recycleVelocityTracker()
            return false
        }
        val action = ev.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            recycleVelocityTracker()
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(ev)
        val x = ev.x
        val y = ev.y
        when (action) {
            MotionEvent.ACTION_UP -> {
                // On release from a drag, the velocity along the swipe's axis picks the target; it
                // is in pixels per second and capped at maxFlingVelocity.
                if (state == STATE_DRAGGING) {
                    velocityTracker!!.computeCurrentVelocity(1000, maxFlingVelocity)
                    var clampedVelocity: Float
                    if (swipeDirection == SWIPE_RIGHT || swipeDirection == SWIPE_LEFT) {
                        clampedVelocity = clampVelocity(velocityTracker!!.xVelocity, minFlingVelocity, maxFlingVelocity)
                    } else {
                        clampedVelocity = clampVelocity(velocityTracker!!.yVelocity, minFlingVelocity, maxFlingVelocity)
                    }
                    val targetOffset = computeTargetOffset(offsetHelper, clampedVelocity, swipeDirection, scrollThreshold)
                    animateToOffset(targetOffset, clampedVelocity.toInt())
                }
                recycleVelocityTracker()
            }
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                initialX = x
                lastY = y
                initialY = y
                if (state == STATE_SETTLING && isTouchInPanel(x, y)) {
                    setStateInner(STATE_DRAGGING)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (state == STATE_EXPANDED) {
                    beginSwipe(x, y)
                } else if (state == STATE_DRAGGING) {
                    val dx = x - lastX
                    val dy = y - lastY
                    dragPanel(dx, dy)
                } else {
                    if (isTouchInPanel(x, y)) {
                        setStateInner(STATE_DRAGGING)
                    }
                }

                lastX = x
                lastY = y
            }
            // A cancelled drag returns to expanded instead of applying the threshold.
            MotionEvent.ACTION_CANCEL -> {
                if (state == STATE_DRAGGING) {
                    animateToState(STATE_EXPANDED, true)
                }
                recycleVelocityTracker()
            }
        }
        return true
    }

    interface SwipePanelListener {
        fun onStateChanged(panelLayout: SwipePanelLayout, state: Int)
        fun onSlide(panelLayout: SwipePanelLayout, slideOffset: Float)
        fun onSwipeStarted(panelLayout: SwipePanelLayout, swipeDirection: Int)
    }

    /**
     * Moves linearly from startOffset to endOffset over duration ms of elapsed real time and posts
     * itself each frame; e.g. 0.8 to 1 over 200 ms is at 0.9 after 100 ms.
     */
    inner class SettleAnimator(private val startOffset: Float,
                               private val endOffset: Float,
                               private val duration: Int): Runnable {
        private val startTime: Long = SystemClock.elapsedRealtime()
        private val distance: Float = endOffset - startOffset

        override fun run() {
            val now = SystemClock.elapsedRealtime()
            val elapsed = now - startTime
            // The last frame lands exactly on endOffset, sets collapsed or expanded, and clears
            // the reference; a duration of 0 ends on the first frame.
            if (elapsed >= duration) {
                setOffset(endOffset)
                if (endOffset == 0f) {
                    setStateInner(STATE_COLLAPSED)
                } else if (endOffset == 1f) {
                    setStateInner(STATE_EXPANDED)
                }
                settleAnimator = null
            } else {
                val offset = startOffset + distance * elapsed / duration
                setOffset(offset)
                postOnAnimation(this)
            }
        }
    }

    companion object {
        const val STATE_COLLAPSED = 0
        const val STATE_EXPANDED = 1
        const val STATE_DRAGGING = 2
        const val STATE_SETTLING = 3

        const val SWIPE_NONE = 0
        const val SWIPE_RIGHT = 1
        const val SWIPE_LEFT = 2
        const val SWIPE_DOWN = 3
        const val SWIPE_UP = 4
    }
}
