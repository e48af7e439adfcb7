/*
 * On drag end, settles the switch. With nonzero velocity and a recorded delta, the delta's sign
 * decides. Otherwise the value must exceed half the track, so 60 on a 100 track turns it on and 50
 * turns it off. Both paths reset the delta, then clear pressed.
 */
package ui.slider

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class SwitchDragEndCoroutine(
    private val switchState: MutableState<Boolean>,
    private val dragOffset: Ref.FloatRef,
    private val valueState: MutableState<Float>,
    private val trackWidth: Float,
    private val pressedState: MutableState<Boolean>,
) : suspend (CoroutineScope, Float) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, velocity: Float) {
        when {
            // 有速度且有拖动偏移：按拖动方向决定开关
            velocity != 0f && dragOffset.element != 0f -> {
                switchState.value = dragOffset.element > 0
                dragOffset.element = 0f
            }
            else -> {
                // 位置判断：超过一半开启，低于关闭
                switchState.value = valueState.value > trackWidth / 2
                dragOffset.element = 0f
            }
        }
        pressedState.value = false
    }

}
