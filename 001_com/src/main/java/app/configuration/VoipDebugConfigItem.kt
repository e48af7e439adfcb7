/*
 * Boolean setting with a false default, kept in the global store because isEnabled returns true.
 */
package app.configuration

object VoipDebugConfigItem : BooleanConfigurationItem("VoipDebugConfigItem", false) {

    private val ENABLED = true
    private val DESCRIPTION = "Voip测试环境"

    override fun isEnabled(): Boolean {
        return ENABLED
    }

    override fun getDesc(): String {
        return DESCRIPTION
    }
}
