/*
 * Exposes read-only build values: version code, channel, base URL, flavor id.
 */
package app.central

interface AppConfig {
    val isDebug: Boolean
    val versionCode: Int
    val channel: String
    val baseUrl: String
    val isProduction: Boolean
    val flavorId: Int
}
