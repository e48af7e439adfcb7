package util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.qmuiteam.qmui.util.QMUIResHelper

/** The color the context's theme gives the attribute. */
fun Context.resolveColor(attr: Int): Int = QMUIResHelper.getAttrColor(this, attr)

/**
 * Reads theme attributes (colors, dimensions, floats, drawables) through QMUIResHelper.
 */
object AttrResolver {
    @JvmStatic fun getAttrColor(theme: Resources.Theme, attr: Int): Int = QMUIResHelper.getAttrColor(theme, attr)
    @JvmStatic fun getAttrColor(context: Context, attr: Int): Int = QMUIResHelper.getAttrColor(context, attr)
    @JvmStatic fun resolveColor(theme: Resources.Theme, attr: Int): Int = QMUIResHelper.getAttrColor(theme, attr)
    @JvmStatic fun resolveColor(context: Context, attr: Int): Int = QMUIResHelper.getAttrColor(context, attr)
    @JvmStatic fun attrColor(theme: Resources.Theme, attr: Int): Int = QMUIResHelper.getAttrColor(theme, attr)
    @JvmStatic fun attrColor(context: Context, attr: Int): Int = QMUIResHelper.getAttrColor(context, attr)
    @JvmStatic fun getThemeAttrColor(theme: Resources.Theme, attr: Int): Int = QMUIResHelper.getAttrColor(theme, attr)
    @JvmStatic fun getColor(theme: Resources.Theme, attr: Int): Int = QMUIResHelper.getAttrColor(theme, attr)
    @JvmStatic fun resolveColorAttr(context: Context, attr: Int): Int = QMUIResHelper.getAttrColor(context, attr)

    /** Fragments pass their nullable context here, as they would to QMUIResHelper. */
    @JvmStatic fun getAttrDimen(context: Context?, attr: Int): Int = QMUIResHelper.getAttrDimen(context, attr)
    @JvmStatic fun resolveDimenPx(context: Context, attr: Int): Int = QMUIResHelper.getAttrDimen(context, attr)
    @JvmStatic fun resolveDimension(context: Context, attr: Int): Int = QMUIResHelper.getAttrDimen(context, attr)
    @JvmStatic fun resolveAttrValue(context: Context, attr: Int): Int = QMUIResHelper.getAttrDimen(context, attr)

    @JvmStatic fun getAttrFloat(context: Context, attr: Int): Float = QMUIResHelper.getAttrFloatValue(context, attr)
    @JvmStatic fun getAttrFloatValue(theme: Resources.Theme, attr: Int): Float = QMUIResHelper.getAttrFloatValue(theme, attr)

    @JvmStatic fun getDrawable(context: Context, theme: Resources.Theme, attr: Int): Drawable? =
        QMUIResHelper.getAttrDrawable(context, theme, attr)
    @JvmStatic fun resolveDrawable(context: Context, theme: Resources.Theme, attr: Int): Drawable? =
        QMUIResHelper.getAttrDrawable(context, theme, attr)

    /** A dimension attribute as pixels; any other attribute as a color. */
    @JvmStatic fun resolve(context: Context?, attr: Int): Int {
        requireNotNull(context)
        val value = TypedValue()
        if (context.theme.resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_DIMENSION) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
        }
        return QMUIResHelper.getAttrColor(context, attr)
    }
}
