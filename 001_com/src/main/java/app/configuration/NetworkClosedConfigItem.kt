/*
 * Boolean setting with a false default, kept in the global store because isEnabled returns true.
 */
package app.configuration

object NetworkClosedConfigItem : BooleanConfigurationItem("NetworkClosedConfigItem", false) {

    private val ENABLED = true
    private val DESCRIPTION = "切断网络连接"

    override fun isEnabled(): Boolean {
        return ENABLED
    }

    override fun getDesc(): String {
        return DESCRIPTION
    }
}
