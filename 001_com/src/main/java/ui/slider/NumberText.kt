/*
 * Splits the text into runs of ASCII digits, slashes and Latin letters and the gaps between them,
 * then styles the runs with the default number font family and the gaps with fontFamily. The
 * result is passed to a material Text along with the other parameters. Each match is logged.
 * fontFamily is applied only through span styles and is never passed to Text itself, so where it
 * is null the gaps take their family from style.
 */
package ui.slider

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import app.central.AppLoggers
import com.tencent.wehear.module.font.FontRepo
import java.util.regex.Pattern

/**
 * Text whose runs of digits, letters and slashes use [defaultFontFamily]
 * (or the typeface from [FontRepo]), while the rest uses [fontFamily].
 */
@Composable
fun NumberText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
    defaultFontFamily: FontFamily? = null, // 默认字体
) {
    // An explicit defaultFontFamily takes priority; otherwise the typeface from FontRepo is
    // wrapped. If both are null, the matched runs get a span with no font family and inherit the
    // family from style.
    val newDefaultFontFamily = defaultFontFamily ?: FontRepo.dinMediumTypeface?.let { FontFamily(it) }
    val newText = buildAnnotatedString {
        // Matches maximal runs of digits, slashes and ASCII letters; for "Ch3 12/5 ep" the matches
        // are Ch3 at 0..3, 12/5 at 4..8 and ep at 9..11.
        val regex = "((\\d|[/]|[a-zA-Z])+)"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(text)
        if (matcher.find()) {
            val group = matcher.group()
            var oldStart = matcher.start()
            var oldEnd = matcher.end()
            AppLoggers.defaultLogger.info(
                "NumberText", "" +
                    "NumberText: $text, $group, $oldStart, $oldEnd, ${matcher.groupCount()}"
            )
            var lastStart = 0
            // lastStart..lastEnd is the gap before the current match and oldStart..oldEnd is the
            // match itself; for the first match the gap starts at index 0 and is empty when the
            // text begins with a match.
            var lastEnd = oldStart
            withStyle(SpanStyle(fontFamily = fontFamily)) {
                append(text.substring(lastStart, lastEnd))
            }
            withStyle(SpanStyle(fontFamily = newDefaultFontFamily)) {
                append(text.substring(oldStart, oldEnd))
            }
            while (matcher.find()) {
                val group0 = matcher.group()
                val start = matcher.start()
                val end = matcher.end()
                AppLoggers.defaultLogger.info(
                    "NumberText", "" +
                        "NumberText: $text, $group0, $start, $end, ${matcher.groupCount()}"
                )

                // The gap runs from the previous match's end to this match's start; in the example
                // this appends the single space at 3..4, then 12/5.
                lastStart = oldEnd
                lastEnd = start
                withStyle(SpanStyle(fontFamily = fontFamily)) {
                    append(text.substring(lastStart, lastEnd))
                }
                oldStart = start
                oldEnd = end
                withStyle(SpanStyle(fontFamily = newDefaultFontFamily)) {
                    append(text.substring(oldStart, oldEnd))
                }
            }
            // Appends whatever follows the last match, which is empty in the example because ep
            // ends at 11, the text length.
            withStyle(SpanStyle(fontFamily = fontFamily)) {
                append(text.substring(oldEnd))
            }
        } else {
            // With no match at all, the whole text becomes a single span in fontFamily.
            withStyle(SpanStyle(fontFamily = fontFamily)) {
                append(text)
            }
        }
    }
    Text(
        text = newText,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = style,
    )
}
