/*
 * Koin module for React Native: a WHReactNativeHost singleton, not created at start and built by
 * ReactNativeHostFactory, plus a WRJSBundleLoader singleton for the platform module.
 */
package app.di2

import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.bundles.WRJSBundleLoader
import org.koin.dsl.module

object ReactNativeModules {

  val module = module {
    single<WHReactNativeHost>(createdAtStart = false) { ReactNativeHostFactory(this, it) }
    single<WRJSBundleLoader> {
      WRJSBundleLoader(Constants.RNPlatformModule)
    }
  }
}
