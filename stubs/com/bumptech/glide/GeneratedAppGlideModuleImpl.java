// Stand-in for the class Glide's annotation processor (com.github.bumptech.glide:compiler) generates into the app,
// which this build does not run; Glide loads it by name. As the processor orders it: the library modules by class
// name (okhttp3-integration's, then the app's two FastImage ones), the app's module last.
package com.bumptech.glide;

import android.content.Context;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.tencent.wehear.reactnative.fastimage.FastImageGlideModule;
import com.tencent.wehear.reactnative.fastimage.FastImageOkHttpProgressGlideModule;
import com.tencent.wehear.reactnative.fastimage.FastImageResponseGlideModule;
import java.util.Collections;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final FastImageGlideModule appGlideModule = new FastImageGlideModule();

  GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
    new FastImageOkHttpProgressGlideModule().registerComponents(context, glide, registry);
    new FastImageResponseGlideModule().registerComponents(context, glide, registry);
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }
}
