/*
 * Keeps a stack of scheme frames on top of an optional root frame, and logs entries and jumps
 * through LogCollect. pushFrame adds a frame and logs it. popFrame removes the latest match.
 * peekFrame reads the top, or the root when the stack is empty. matchFrame derives a frame from
 * the root and logs the jump from the current top.
 */
package app.pagepanel

import androidx.lifecycle.ViewModel
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.report.LogCollect

class SchemeStackViewModel : ViewModel() {
    var rootFrame: SchemeParts? = null
    val frameStack = ArrayList<SchemeParts>()
    
    fun peekFrame(): SchemeParts? {
        if (frameStack.isEmpty()) {
            return rootFrame
        }
        return frameStack.last()
    }
    
    /** Removes the latest push of frame; a frame not on the stack is ignored. */
    fun popFrame(frame: SchemeParts) {
        val index = frameStack.lastIndexOf(frame)
        if (index >= 0) {
            frameStack.removeAt(index)
        }
    }

    fun pushFrame(frame: SchemeParts){
        if (frame.action.isNotBlank()) {
            LogCollect.logEnterAction(frame.action, frame.params)
        }
        frameStack.add(frame)
    }
    
    fun matchFrame(frame: String, frameParams: String): SchemeParts {
        val callerFrame = peekFrame()
        var matchedFrame = rootFrame?.withFrame(frame, frameParams)
        // peekFrame falls back to rootFrame, so callerFrame is null only when the root is null
        // too. EMPTY is therefore returned exactly when there is no root or withFrame gives null.
        if (callerFrame != null && matchedFrame != null) {
            LogCollect.logGotoAction(matchedFrame.action, matchedFrame.params, callerFrame.action, callerFrame.params)
            return matchedFrame
        }
        return SchemeParts.EMPTY
    }
}
