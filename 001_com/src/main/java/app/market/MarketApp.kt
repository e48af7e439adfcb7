/*
 * Holds one installed store's label, icon, package and version name.
 */
package app.market

import android.graphics.drawable.Drawable

class MarketApp(val label: String, val icon: Drawable, val packageName: String, val versionName: String)
