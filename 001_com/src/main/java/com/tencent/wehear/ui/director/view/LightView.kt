/*
 * A custom Android view that redraws from named state flows and replays a list of draw operations
 * recorded by a caller-supplied block. Each state is a StateFlow collected in a main-thread scope
 * while the view is attached; a new value triggers invalidate() unless the state's collector
 * returns false. On each onDraw the block records DrawableOp and PathOp entries into one reused
 * DrawContextImpl, and the view then replays them on the canvas with a single shared Paint.
 * Attaching creates a Job that parents every collection and every launch(); detaching cancels it,
 * so collections restart on the next attach.
 */
package com.tencent.wehear.ui.director.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import app.loginScope
import coroutine.ViewCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.central.AppLoggers
import androidx.core.content.ContextCompat
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KProperty

class LightView : View {

    private val paint: Paint = com.facebook.react.views.image.a_2.a(true)

    /**
     * Null when login status is requested but loginScope() returns nothing; then no state is ever
     * collected and launch() always returns null.
     */
    private val scope: ViewScope?

    // Main-thread scope, optionally running inside the context of a parent scope
    class ViewScope(parent: CoroutineScope?, view: LightView): CoroutineScope {

        override val coroutineContext: CoroutineContext =
            (parent?.coroutineContext ?: EmptyCoroutineContext).plus(Dispatchers.Main).plus(ViewCoroutineContext(view))
    }

    private var fixedWidth: Int = 0
    private var fixedHeight: Int = 0

    private var collectJob: Job? = null

    private val params = Params()

    inner class Params

    private var pressable = false

    private val onDraw:(DrawContext)->Unit

    /**
     * Keyed by state name; registerState replaces an entry with the same name and stops the old
     * entry's collection.
     */
    private val stateMap = HashMap<String,StateImpl<*>>()

    private val flows = HashMap<String, Lazy<*>>()

    /**
     * Created once and reused for every frame; its ops list is cleared at the end of each onDraw.
     */
    private val drawContext by lazy(LazyThreadSafetyMode.NONE) { DrawContextImpl(this) }

    constructor(context: Context): this(context, false, EmptyDrawAction)

    constructor(
        context: Context,
        listenLoginStatus: Boolean,
        block:(DrawContext)->Unit
    ) : super(context) {
        this.onDraw = block
        scope = if (listenLoginStatus) {
            val parent = loginScope()
            if (parent != null) {
                ViewScope(parent, this)
            } else {
                AppLoggers.getDefaultLogger().w("LightView","init: need loginStatus but no scope")
                null
            }
        } else {
            ViewScope(null, this)
        }
        val pressFlow = MutableStateFlow(false)
        // Registered straight into stateMap without collecting; collection starts in
        // onAttachedToWindow like every other state.
        val m = MutableStateImpl("pressState", pressFlow).apply {
            // redraw on press changes only while the view is pressable
            this.collector = { _, _ -> pressable }
        }
        stateMap["pressState"] = m
        pressState = pressFlow
        // registerState runs here before any attach, so collect() finds no view job and returns
        // null; the state is collected only after attach.
        createState("touchAction", DefaultTouchValue)
    }

    /**
     * Returns null unless the view is attached (collectJob set) and has a scope; the attach job is
     * added to the context so the coroutine is cancelled on detach.
     */
    fun launch(context: CoroutineContext, block:suspend CoroutineScope.()->Unit): Job? {
        return collectJob?.let {
            scope?.launch(context + it) { block() }
        }
    }

    fun <S> registerState(m:StateImpl<S>) {
        val prev = stateMap.put(m.name(), m)
        prev?.cancelCollect()
        m.collect(this)
    }

    @Suppress("UNCHECKED_CAST")
    fun <S> createState(s:String, block:()->S): MutableState<S> {
        val m = stateMap[s]
        if (m == null) {
            return MutableStateImpl(s, block()).also {
                registerState(it)
            }
        } else if (m is MutableStateImpl<*>) {
            (m as MutableStateImpl<S>).setState(block())
        } else {
            error("cannot change external state value $s")
        }
        return m as MutableState<S>
    }

    inner class States {
        @Suppress("UNCHECKED_CAST")
        operator fun <T> getValue(thisRef: Any?, property: KProperty<*>): T {
            // The delegated property's name must equal a state name, e.g. `val touchAction: Int by
            // states` reads stateMap["touchAction"]; the cast is unchecked, so a wrong type fails
            // at the use site.
            return (stateMap[property.name] ?: error("no such state in light view ${property.name}")).getState() as T
        }
    }

    open class StateImpl<S>(
        val name: String,
        val stateFlow: StateFlow<S>
    ): ReadOnlyState<S> {

        // returns whether the view should be redrawn for the new value
        var collector: (suspend (CoroutineScope, S) -> Boolean)? = null

        var collectJob: Job? = null

        class StateCollector<S>(
            val stateImpl: StateImpl<S>,
            val scope: CoroutineScope,
            val view: LightView
        ): FlowCollector<S> {

            override suspend fun emit(value: S) {
                Log.i("LightView", "collect: ${stateImpl.name()} $value")
                // A state with no collector always redraws; the press state's collector returns
                // the current pressable flag.
                val changed = stateImpl.collector?.invoke(scope, value) ?: true
                if (changed) {
                    view.invalidate()
                }
            }
        }

        /**
         * Returns the running job if one is active; otherwise it needs the view's attach job as
         * parent and returns null before attach.
         */
        fun collect(d: LightView): Job? {
            Log.i("LightView", "collect: ${name()}")
            if (collectJob?.isActive == true) {
                return collectJob
            }
            val collectJob = d.collectJob ?: return null
            // Passing the attach job as context makes this collection its child, so
            // onDetachedFromWindow's cancel stops it.
            this.collectJob = d.scope?.launch(collectJob) {
                stateFlow.collect(StateCollector(this@StateImpl, this, d))
            }
            return this.collectJob
        }

        open fun name(): String {
            return name
        }

        override fun getState(): S {
            return stateFlow.value
        }

        fun cancelCollect() {
            collectJob?.cancel()
            collectJob = null
        }
    }

    class MutableStateImpl<S>(private val s: String, val flow: MutableStateFlow<S>): StateImpl<S>(
        s,
        flow
    ), MutableState<S> {

        constructor(s: String, o1: S) : this(s, MutableStateFlow(o1))

        override fun setState(o1: S) {
            flow.value = o1
        }

        override fun name(): String {
            return s
        }

        override fun getState(): S {
            return super.getState()
        }
    }

    interface DrawContext {

        /**
         * Defaults draw the drawable over the whole view at full opacity (0xff).
         */
        fun drawDrawable(drawable: Drawable?, bounds: Rect = Rect(0, 0, view.width, view.height), alpha:Int = 0xff)

        fun setStyle(style: Paint.Style)

        fun setColor(color: Int)

        fun setStrokeWidth(width: Float)

        fun drawArc(c:PointF, raius: Float, startAngle:Float, sweepAngle:Float)

        fun drawCircle(c:PointF, raius: Float)

        val view: LightView
    }

    class DrawableOp(
        val drawable: Drawable,
        val bounds: Rect,
        val alpha: Int
    ) : Op {
        override fun draw(canvas: Canvas, paint: Paint) {
            // The drawable object itself is changed, so its bounds and alpha stay as last drawn.
            drawable.bounds = bounds
            drawable.alpha = alpha
            drawable.draw(canvas)
        }
    }

    class PathOp(
        val path: Path,
        val color: Int,
        val strokeWidth: Float,
        val style: Paint.Style
    ) : Op {
        override fun draw(canvas: Canvas, paint: Paint) {
            paint.color = color
            paint.strokeWidth = strokeWidth
            paint.style = style
            canvas.drawPath(path, paint)
        }
    }

    interface Op {
        fun draw(canvas: Canvas, paint: Paint)
    }

    interface ReadOnlyState<S> {

        fun getState(): S

        /** Reads the state through a delegated property (`val x by state`). */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): S = getState()
    }

    interface MutableState<S>: ReadOnlyState<S> {

        fun setState(s: S)

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: S) = setState(value)
    }

    override fun onAttachedToWindow() {
        Log.i("LightView", "onAttachedToWindow: ")
        super.onAttachedToWindow()
        // child of the scope's job, cancelled again on detach
        val job = scope?.let { Job(it.coroutineContext[Job]) }
        collectJob = job
        // Every state is restarted, because cancelCollect clears a job that may be left inactive
        // after a detach.
        for ((_, m) in stateMap) {
            m.cancelCollect()
            m.collect(this)
        }
    }

    override fun onDetachedFromWindow() {
        Log.i("LightView", "onDetachedFromWindow: ")
        super.onDetachedFromWindow()
        collectJob?.cancel()
        collectJob = null
    }

    class DrawContextImpl(
        override val view: LightView,
    ) : DrawContext {

        @JvmField
        var style = view.paint.style

        @JvmField
        var color = view.paint.color

        @JvmField
        var strokeWidth = view.paint.strokeWidth

        val ops = ArrayList<Op>()

        // set when the paint settings changed and a new path must be started
        var dirty = false

        override fun drawDrawable(drawable: Drawable?, bounds: Rect, alpha: Int) {
            if (drawable == null) {
                return
            }
            ops.add(
                DrawableOp(
                    drawable,
                    bounds,
                    alpha
                )
            )
        }

        override fun setStyle(style: Paint.Style) {
            if (this.style == style) {
                return
            }
            this.style = style
            dirty = true
        }

        override fun setColor(color: Int) {
            if (this.color == color) {
                return
            }
            this.color = color
            dirty = true
        }

        override fun setStrokeWidth(strokeWidth: Float) {
            if (this.strokeWidth == strokeWidth) {
                return
            }
            this.strokeWidth = strokeWidth
            dirty = true
        }

        override fun drawArc(c: PointF, raius: Float, startAngle: Float, sweepAngle: Float) {
            currentPath().path.addArc(
                c.x - raius,
                c.y - raius,
                c.x + raius,
                c.y + raius,
                startAngle,
                sweepAngle
            )
        }

        override fun drawCircle(c: PointF, raius: Float) {
            currentPath().path.addCircle(
                c.x,
                c.y,
                raius,
                Path.Direction.CW
            )
        }

        private fun currentPath(): PathOp {
            // The last PathOp is reused only when no setting changed and nothing else was recorded
            // after it. Example: setColor(red), drawCircle, drawCircle gives one red path with two
            // circles; a following setColor(blue) then drawArc starts a second PathOp, and a
            // drawDrawable in between would also force a new path, keeping draw order.
            val o = if (dirty) null else ops.lastOrNull() as? PathOp
            return if (o == null) {
                PathOp(Path(), color, strokeWidth, style).also {
                    ops.add(it)
                    dirty = false
                }
            } else {
                o
            }
        }
    }

    private val pressState: MutableStateFlow<Boolean>

    @get:JvmName("statesValue")
    val states = States()

    override fun onDraw(canvas: Canvas) {
        if (canvas == null) {
            return
        }
        val dctx = drawContext
        onDraw.invoke(dctx)
        // Ops paint in recording order, each PathOp writing its own color, width and style into
        // the shared paint.
        dctx.ops.forEach { it.draw(canvas, paint) }
        // After replay the paint holds the last path's settings; copying them back marks dirty
        // when the context's values differ, so the next frame's context starts from what the paint
        // really has.
        dctx.setColor(paint.color)
        dctx.setStrokeWidth(paint.strokeWidth)
        val style = paint.style
        // Style is compared and set directly here instead of through setStyle, with the same dirty
        // marking.
        if (dctx.style != style) {
            dctx.style = style
            dctx.dirty = true
        }
        dctx.ops.clear()
    }

    override fun onMeasure(i1: Int, i2: Int) {
        // getDefaultSize uses the fixed size only for an UNSPECIFIED spec and otherwise takes the
        // spec size; e.g. AT_MOST 300 gives 300, while UNSPECIFIED gives fixedWidth, which is 0
        // here.
        setMeasuredDimension(
            View.getDefaultSize(fixedWidth, i1),
            View.getDefaultSize(fixedHeight, i2)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touch input changes the press state only while pressable; the event always goes on to
        // View's own handling.
        if (event != null && pressable) {
            when (event.actionMasked) {
                // Any action other than these downs and moves (UP, CANCEL, POINTER_UP and others)
                // clears the press.
                MotionEvent.ACTION_DOWN -> pressState.value = true

                MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_BUTTON_PRESS -> {
                    pressState.value = true
                }

                // moving keeps the current press state
                MotionEvent.ACTION_MOVE -> {}
                else -> pressState.value = false
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {

        fun DrawContext.dpToPx(value: Int): Float {
            // Scales dp by the display density; with density 3.0, dpToPx(4) returns 12f.
            return value * view.resources.displayMetrics.density
        }

        fun DrawContext.getCenter(): PointF {
            return PointF(view.width * 0.5F,view.height * 0.5F)
        }

        class Builder(val context: Context) {

            internal var onDraw: ((DrawContext) -> Unit)? = null

            internal var onAttach: ((LightView) -> Unit)? = null

            internal val states = ArrayList<StateImpl<*>>()

            internal val flows = LinkedHashMap<String, Lazy<*>>()

            internal var pressable = false

            /**
             * Context wrapper that a draw configuration can use.
             */
            val builderContext = BuilderContext(context)

            fun createDrawableProvider(block: ()->Int): ()->Drawable {
                // The id is resolved on every call of the returned function, and the `!!` throws
                // if getDrawable returns null.
                return { ContextCompat.getDrawable(context, block())!! }
            }

            /**
             * The lazy value is stored under s; a second call with the same key replaces the
             * earlier entry.
             */
            fun <P> lazyValue(s: String, a_: ()->P): Lazy<P> {
                return lazy(LazyThreadSafetyMode.NONE, a_).also {
                    flows[s] = it
                }
            }

            fun <S> createMutableState(
                s: String,
                o1: S,
                d: suspend (CoroutineScope, S) -> Boolean
            ): MutableState<S> {
                // d decides, for each new value, whether the view redraws.
                return MutableStateImpl(s, o1).apply {
                    collector = d
                }.also { states.add(it) }
            }
        }

        class BuilderContext(val context: Context)
    }

    fun getParams() = params

    private object EmptyDrawAction: (DrawContext) -> Unit {
        override fun invoke(p1: DrawContext) {
            return Unit
        }
    }

    fun getPressable() = pressable

    fun setPressable(value: Boolean) {
        if (pressable == value) {
            return
        }
        pressable = value
        // Turning pressing off also clears any current press so the view does not stay drawn as
        // pressed.
        if (!value) {
            pressState.value = false
        }
        // Redraws on every real change, since drawing may depend on the pressable flag itself.
        invalidate()
    }

    // initial value of the "touchAction" state
    private object DefaultTouchValue: ()->Int {
        override fun invoke(): Int {
            return MotionEvent.ACTION_DOWN or MotionEvent.ACTION_UP or MotionEvent.ACTION_CANCEL
        }
    }

    fun getStates(): States {
        return states
    }
}
