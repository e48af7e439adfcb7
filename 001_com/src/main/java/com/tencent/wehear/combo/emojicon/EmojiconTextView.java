/*
 * Shows text with emoji turned into emojicon spans: every setText copies the text into a
 * SpannableStringBuilder and has EmojiconHandler add spans sized from emojiconSize and
 * defaultTextSize. The constructor reads optional compound drawables, maxLines and singleLine from
 * attributes, then re-applies the text once the sizes are known. After each measure, if the text
 * overflows its lines or height, truncateWithEllipsis cuts it at the last visible line and appends
 * "...". measureFittingLength decides how much to cut by walking back one code point at a time and
 * removing whole spans at once, with help from findEmojiconRanges, findRange and Range.
 */
package com.tencent.wehear.combo.emojicon;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.tencent.wehear.R;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiconTextView extends QMUIAlphaTextView {
    private int emojiconSize;

    private int defaultTextSize;

    private CharSequence originalText;

    private int verticalOffset = 0;

    private int emojiconAlignment = -1;

    private boolean useSystemDefault = false;

    private int maxLines;

    private boolean singleLine = false;

    private int truncateExceptCharCount = 0;

    public EmojiconTextView(Context context) {
        this(context, null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray drawableAttrs =
                context.obtainStyledAttributes(attrs, R.styleable.WRVectorDrawableTextView, defStyle, 0);

        int drawableLeftId =
                drawableAttrs.getResourceId(R.styleable.WRVectorDrawableTextView_vectorDrawable_drawableLeft, 0);
        int drawableTopId =
                drawableAttrs.getResourceId(R.styleable.WRVectorDrawableTextView_vectorDrawable_drawableTop, 0);
        int drawableRightId =
                drawableAttrs.getResourceId(R.styleable.WRVectorDrawableTextView_vectorDrawable_drawableRight, 0);
        int drawableBottomId =
                drawableAttrs.getResourceId(R.styleable.WRVectorDrawableTextView_vectorDrawable_drawableBottom, 0);

        // A resource id of 0 means the attribute is absent; loadDrawable returns null for it,
        // leaving that side without a drawable.
        Drawable drawableLeft = loadDrawable(drawableLeftId);
        Drawable drawableTop = loadDrawable(drawableTopId);
        Drawable drawableRight = loadDrawable(drawableRightId);
        Drawable drawableBottom = loadDrawable(drawableBottomId);

        setCompoundDrawablesWithIntrinsicBounds(
                drawableLeft,
                drawableTop,
                drawableRight,
                drawableBottom);

        drawableAttrs.recycle();

        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{
                        android.R.attr.maxLines,
                        android.R.attr.singleLine
                }, defStyle, 0);
        // maxLines and singleLine are mirrored in fields because the truncation logic reads them.
        // An unspecified maxLines means no line limit.
        this.maxLines = a.getInteger(0, Integer.MAX_VALUE);
        this.singleLine = a.getBoolean(1, false);
        a.recycle();

        // Until this runs, emojiconSize and defaultTextSize are still 0, so any text applied while
        // the superclass constructor ran was spanned at size 0. Re-setting the text here respans
        // it at the real size.
        this.initTextSizes(attrs);
    }


    /**
     * Tries a regular drawable first and falls back to the vector helper only on
     * NotFoundException. Ids of 0 or below, and any failure in the fallback, give null.
     */
    private Drawable loadDrawable(int drawableId) {
        if (drawableId > 0) {
            try {
                return ContextCompat.getDrawable(this.getContext(), drawableId);
            } catch (Resources.NotFoundException nfe) {
                try {
                    return QMUIDrawableHelper.getVectorDrawable(this.getContext(), drawableId);
                } catch (Exception any) {
                    return null;
                }
            }
        }
        return null;
    }

    private void initTextSizes(AttributeSet attrs) {
        this.defaultTextSize = (int) getTextSize();
        this.emojiconSize = (int) getTextSize();

        // Setting text will do a lot of things like loading emojicons into the original string
        // and set the emojicon size according to the text size we set
        setText(getText());
    }

    public int getEmojiconSize() {
        return this.emojiconSize;
    }

    public int getTruncateExceptCharCount() {
        return truncateExceptCharCount;
    }

    /**
     * Set the ellipsize mode of this view. One of {@link TextUtils.TruncateAt#START},
     * {@link TextUtils.TruncateAt#MIDDLE}, {@link TextUtils.TruncateAt#END}, {@link TextUtils.TruncateAt#MARQUEE},
     * {@link TextUtils.TruncateAt#END_SMALL}, or {@code null} to disable ellipsizing.
     *
     * @attr ref android.R.styleable#TextView_ellipsize
     * @see TextUtils.TruncateAt#END
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
        super.setEllipsize(ellipsis);
    }

    /**
     * Set the size of the emojicons in this view.
     *
     * @param emojiconSize Specification of the size of the emojicons.
     */
    public void setEmojiconSize(int emojiconSize) {
        // The one-argument setText dispatches to setText(CharSequence, BufferType) below, so the
        // current text is respanned at the new size.
        this.emojiconSize = emojiconSize;
        // Refresh
        super.setText(getText());
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        this.singleLine = singleLine;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // originalText keeps the text as passed, before spans are added, and onMeasure only
        // truncates when it is non-null. Null or empty text skips span processing.
        this.originalText = text;

        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, emojiconSize, defaultTextSize,
                    verticalOffset, emojiconAlignment, useSystemDefault);
            text = builder;
        }
        super.setText(text, type);
    }

    public void setTruncateExceptCharCount(int truncateExceptCharCount) {
        this.truncateExceptCharCount = truncateExceptCharCount;
    }

    public void setUseSystemDefault(boolean systemDefault) {
        useSystemDefault = systemDefault;
    }

    /**
     * The overflow check runs only after the normal measure, and only with no ellipsize or END, a
     * non-zero width and an existing layout. truncateWithEllipsis calls setText, which triggers a
     * new layout, so the next measure checks the shortened text again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (originalText != null && getMeasuredWidth() != 0 && (getEllipsize() == null
                || getEllipsize() == TextUtils.TruncateAt.END)) {
            Layout layout = getLayout();
            if (layout != null && (isLinesExceeded(layout) || needsEllipsis(layout,
                    widthMeasureSpec))) {
                truncateWithEllipsis(layout);
                return;
            }
        }

    }

    /**
     * Applies only to multi-line text. A maxLines of 0 or less disables the check, and the default
     * Integer.MAX_VALUE never trips it.
     */
    private boolean isLinesExceeded(Layout layout) {
        if (!this.singleLine) {
            final int linesCount = layout.getLineCount();
            return linesCount > maxLines && maxLines > 0;
        }
        return false;
    }

    /**
     * Single-line text compares the first line's width with the content width, using the spec size
     * under AT_MOST and the measured width otherwise. Multi-line text compares the layout height
     * with the content height.
     */
    protected boolean needsEllipsis(Layout layout, int widthMeasureSpec) {
        if (this.singleLine) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            final int width = mode == MeasureSpec.AT_MOST ? MeasureSpec.getSize(widthMeasureSpec) : getMeasuredWidth();
            return layout.getLineWidth(0) > width - getPaddingLeft() - getPaddingRight();
        } else {
            return layout.getHeight() > getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
        }
    }

    /**
     * Works on the spanned text from getText, so subSequence keeps the emojicon spans and setText
     * rebuilds them. The cut point is the end of the last visible line.
     */
    protected void truncateWithEllipsis(Layout layout) {
        final CharSequence text = getText();
        final int viewH = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int lineCount = getVisibleLineCount(layout);
        if (lineCount <= 0) return;
        final int lineIndex = lineCount - 1;

        int lineW = (int) layout.getLineWidth(lineIndex);
        final int lineEnd = layout.getLineEnd(lineIndex);

        final int ellipsisW = (int) Layout.getDesiredWidth("...", getPaint());
        final int totalW = lineW + ellipsisW;
        // If the last visible line plus "..." overflows, just enough trailing text is cut to make
        // room. An overflow larger than twice the screen width leaves the text as it is. Otherwise the
        // text is cut at the line end and "..." appended.
        if (totalW > viewH) {
            int outW = totalW - viewH;
            if (outW > (QMUIDisplayHelper.getScreenWidth(getContext())) * 2) {
                return;
            }

            // Keeps the last truncateExceptCharCount characters of that line after the "...". With
            // a count of 4 and lineEnd 30, the text before index 26 is trimmed by the measured
            // amount, and characters 26 to 29 follow the ellipsis. lineEnd must be at least the
            // count for these indices to be valid.
            if (truncateExceptCharCount > 0) {
                int value = measureFittingLength(outW, text.subSequence(0, (lineEnd - truncateExceptCharCount)));
                setText(text.subSequence(0, lineEnd - truncateExceptCharCount - value));
                append("...");
                append(text.subSequence(lineEnd - truncateExceptCharCount, lineEnd));
            } else {
                int value = measureFittingLength(outW, text.subSequence(0, lineEnd));
                setText(text.subSequence(0, lineEnd - value));
                append("...");
            }
        } else {
            setText(text.subSequence(0, lineEnd));
            append("...");
        }
    }

    /**
     * Returns how many chars to drop from the end so the dropped tail is at least maxWidth wide.
     * Each step moves back one code point, or to the start of a span covering it, and re-measures
     * the whole tail. For example, "abcd" at 10px per char with maxWidth 15 stops at the tail "cd"
     * (20px) and returns 2. After 3 seconds the loop stops and returns what it has.
     */
    private int measureFittingLength(int maxWidth, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        List<Range<Integer>> emojiconRanges = findEmojiconRanges(text);
        String string = text.toString();
        int charCount = text.length();
        // cursor counts code points, while the return value and subSequence use char indices;
        // offsetByCodePoints converts between them, so surrogate pairs stay intact.
        int cursor = string.codePointCount(0, text.length());
        int width = 0;
        long startTime = System.currentTimeMillis();
        while (cursor > 0 && maxWidth > width) {
            if (System.currentTimeMillis() - startTime > 3000) {
                break;
            }

            int next = cursor - 1;
            int index = string.offsetByCodePoints(0, next);
            Range<Integer> range = findRange(emojiconRanges, index);
            if (range != null) {
                // Jumping to the span start drops the whole emojicon, so the cut never lands
                // inside one.
                index = range.getLower();
                next = string.codePointCount(0, index);
            }
            cursor = next;
            CharSequence newChar = text.subSequence(index, text.length());
            width = (int) Layout.getDesiredWidth(newChar, getPaint());
        }
        return charCount - string.offsetByCodePoints(0, cursor);
    }

    /**
     * Counts the lines up to and including the first whose bottom passes the content height, so a
     * partly visible line is included. For example, content height 50 with line bottoms 20, 40 and
     * 60 gives 3; single-line text gives 1.
     */
    private int getVisibleLineCount(Layout layout) {
        if (this.singleLine) {
            return 1;
        } else {
            final int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            for (int i = 0; i < layout.getLineCount(); ++i) {
                final int lineBottom = layout.getLineBottom(i);
                if (viewHeight < lineBottom) {
                    return i + 1;
                }
            }

            return layout.getLineCount();
        }
    }

    /**
     * Collects every CharacterStyle span as a half-open range, not only emojicons. With no spans
     * it returns the shared immutable empty list.
     */
    private List<Range<Integer>> findEmojiconRanges(CharSequence text) {
        SpannableStringBuilder textSpan = SpannableStringBuilder.valueOf(text);
        CharacterStyle[] styles = textSpan.getSpans(0, textSpan.length(), CharacterStyle.class);
        if (styles == null || styles.length == 0) {
            return Collections.EMPTY_LIST;
        }
        List<Range<Integer>> ranges = new ArrayList<>();
        for (CharacterStyle style : styles) {
            ranges.add(new Range<>(textSpan.getSpanStart(style), textSpan.getSpanEnd(style)));
        }

        return ranges;
    }

    /**
     * Returns the first range that contains value, or null when none does or the list is null or
     * empty.
     */
    private Range<Integer> findRange(List<Range<Integer>> ranges, int value) {
        if (ranges == null || ranges.isEmpty()) {
            return null;
        } else {
            for (Range<Integer> range : ranges) {
                if (range.contains(value)) {
                    return range;
                }
            }

            return null;
        }
    }

    /**
     * Half-open interval [lower, upper): contains accepts lower but not upper, and construction
     * rejects a lower bound greater than the upper.
     */
    public static final class Range<T extends Comparable<? super T>> {
        private final T lower;
        private final T upper;

        public Range(T lower, T upper) {
            this.lower = lower;
            this.upper = upper;
            if (lower.compareTo(upper) > 0) {
                throw new IllegalArgumentException("lower must be less than or equal to upper");
            }
        }

        public boolean contains(T value) {
            boolean hasLower = value.compareTo(lower) >= 0;
            boolean hasUpper = value.compareTo(this.upper) < 0;
            return hasLower && hasUpper;
        }

        public T getLower() {
            return lower;
        }
    }
}
