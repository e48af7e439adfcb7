/*
 * Filters files by name suffix for directory listings. The shared xlogFilter accepts names ending
 * in ".xlog", and pcmFilter accepts names ending in ".pcm".
 */
package app.di.modules;

import java.io.File;
import java.io.FileFilter;
import kotlin.jvm.internal.Intrinsics;

public final class ExtensionFileFilter implements FileFilter {
    public final int kind;

    public static final ExtensionFileFilter xlogFilter = new ExtensionFileFilter(0);
    public static final ExtensionFileFilter pcmFilter = new ExtensionFileFilter(1);

    public ExtensionFileFilter(int priority) {
        this.kind = priority;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        // Kind 0 checks for .xlog, and every other kind, not only 1, falls through to the .pcm
        // check.
        switch (kind) {
            case 0: {
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "pathname.name");
                // The false argument makes the match case-sensitive, so "a.XLOG" is rejected.
                return kotlin.text.StringsKt.endsWith(name, ".xlog", false);
            }
            default: {
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "pathname.name");
                return kotlin.text.StringsKt.endsWith(name, ".pcm", false);
            }
        }
    }
}
