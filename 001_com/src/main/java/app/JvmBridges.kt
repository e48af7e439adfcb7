package app

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import io.ktor.utils.io.core.Buffer
import java.nio.ByteBuffer

// Library members whose JVM names are mangled (value-class parameters or results), so that
// AppExtensionsKt (Java) can reach them.

fun colorBackground(modifier: Modifier, color: Long, shape: Shape): Modifier =
    modifier.background(Color(color.toULong()), shape)

fun bufferMemory(source: Buffer): ByteBuffer = source.memory.buffer
