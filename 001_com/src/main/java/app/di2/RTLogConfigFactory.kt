/*
 * Builds the RTLogConfig by parsing the FeatureRentaVex feature string as JSON with the shared
 * Moshi instance, then checking its limits.
 */
package app.di2

import com.squareup.moshi.Moshi
import com.tencent.wehear.core.rentavex.RTLogConfig
import com.tencent.wehear.module.feature.FeatureRentaVex
import com.tencent.weread.component.feature.Features
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RTLogConfigFactory : Function2<Scope, ParametersHolder, RTLogConfig> {
    override fun invoke(factory: Scope, parametersHolder: ParametersHolder): RTLogConfig {
        val assetFeature: String = Features.get(FeatureRentaVex::class.java)
        val moshi = factory.get<Moshi>()
        // A missing, unparsable or invalid config falls back to the defaults.
        return try {
            val adapter = moshi.adapter(RTLogConfig::class.java)
            val config = adapter.fromJson(assetFeature) ?: return RTLogConfig(true, 200, 60)
            // The limits are checked only for an enabled config, so a disabled one with zero
            // values is returned as parsed. For example, an enabled config with batchingSize 0
            // throws here, the catch takes it, and RTLogConfig(true, 200, 60) is returned.
            if (config.isEnabled) {
                if (config.batchingSize <= 0) {
                    throw IllegalArgumentException("batchingSize should be positive")
                }
                if (config.batchingInterval <= 0) {
                    throw IllegalArgumentException("batchingInterval should be positive")
                }
            }
            config
        } catch (exception: Exception) {
            RTLogConfig(true, 200, 60)
        }
    }
}
