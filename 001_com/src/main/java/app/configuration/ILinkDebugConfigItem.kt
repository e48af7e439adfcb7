/*
 * Boolean setting with a false default, kept in the global store because isEnabled returns true.
 */
package app.configuration

object ILinkDebugConfigItem : BooleanConfigurationItem("ILinkDebugConfigItem", false) {

    private val ENABLED = true
    private val DESCRIPTION = "ILink测试环境(需要重启APP)"

    override fun isEnabled(): Boolean {
        return ENABLED
    }

    override fun getDesc(): String {
        return DESCRIPTION
    }
}
