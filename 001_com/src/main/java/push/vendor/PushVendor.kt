/*
 * Maps each push vendor to three functions that save, load and clear its token in PushStorage. The
 * five channels with tokens each use their own key in the same preference file, so their tokens
 * coexist without overwriting each other. Clearing writes an empty string instead of removing the
 * key, so a cleared token and a never-saved one both load as "". The Gap constant keeps nothing:
 * saving and clearing do nothing and loading always yields "". UnbindRomTokenTask relies on this,
 * treating a blank loaded token as nothing to unbind.
 */
package push.vendor

/**
 * Constants can refer to the private objects declared below them because objects in an enum body
 * are initialized lazily on first access.
 */
enum class PushVendor(
    val saveToken: (token: String, ps: PushStorage) -> Unit,
    val loadToken: (ps: PushStorage) -> String,
    val clearToken: (ps: PushStorage) -> Unit
) {
    /**
     * The constant's name is sent to the server as bundleId when unbinding, so renaming a constant
     * changes that request.
     */
    HuaWei(PushVendor.HuaWeiTokenSaver, PushVendor.HuaWeiTokenLoader, PushVendor.HuaWeiTokenClearer),
    Mi(PushVendor.MiTokenSaver, PushVendor.MiTokenLoader, PushVendor.MiTokenClearer),
    VIVO(PushVendor.VivoTokenSaver, PushVendor.VivoTokenLoader, PushVendor.VivoTokenClearer),
    OPPO(PushVendor.OppoTokenSaver, PushVendor.OppoTokenLoader, PushVendor.OppoTokenClearer),
    FLYME(PushVendor.FlymeTokenSaver, PushVendor.FlymeTokenLoader, PushVendor.FlymeTokenClearer),
    Gap(PushVendor.GapTokenSaver, PushVendor.GapTokenLoader, PushVendor.GapTokenClearer);

    /**
     * 小米推送
     */
    private object MiTokenSaver : (String, PushStorage) -> Unit {
        /**
         * @param token 小米推送token
         * @param ps 推送存储相关
         */
        override fun invoke(token: String, ps: PushStorage) {
            // Goes through the editor PushStorage returns; any earlier value under this key is
            // replaced.
            ps.editor().putString("miRegisterId", token)
        }
    }

    private object MiTokenLoader : (PushStorage) -> String {
        /**
         * The elvis guards against getString returning null, so callers always get a non-null
         * string, "" when absent.
         */
        override fun invoke(ps: PushStorage): String =
            ps.prefs().getString("miRegisterId", "")?:""
    }

    private object MiTokenClearer : (PushStorage) -> Unit {
        override fun invoke(ps: PushStorage) {
            // Stores "" rather than removing the key, which MiTokenLoader then reports exactly
            // like a missing token.
            ps.editor().putString("miRegisterId", "")
        }
    }

    /**
     * 华为推送
     */
    private object HuaWeiTokenSaver : (String, PushStorage) -> Unit {
        override fun invoke(token: String, ps: PushStorage) {
            // Each vendor's key differs, so saving here leaves the other vendors' tokens
            // untouched.
            ps.editor().putString("HWToken", token)
        }
    }

    private object HuaWeiTokenLoader : (PushStorage) -> String {
        /**
         * Returns "" when no token was saved or after clearing.
         */
        override fun invoke(ps: PushStorage): String =
            ps.prefs().getString("HWToken", "")?:""
    }

    private object HuaWeiTokenClearer : (PushStorage) -> Unit {
        override fun invoke(ps: PushStorage) {
            // Empty string marks the cleared state, matching the loader's default.
            ps.editor().putString("HWToken", "")
        }
    }

    /**
     * OPPO推送
     */
    private object OppoTokenSaver : (String, PushStorage) -> Unit {
        override fun invoke(token: String, ps: PushStorage) {
            // Overwrites any previously saved id under this vendor's key.
            ps.editor().putString("OPushRegisterId", token)
        }
    }

    private object OppoTokenLoader : (PushStorage) -> String {
        /**
         * Same fallback rule as the other loaders: missing or null reads give "".
         */
        override fun invoke(ps: PushStorage): String =
            ps.prefs().getString("OPushRegisterId", "")?:""
    }

    private object OppoTokenClearer : (PushStorage) -> Unit {
        override fun invoke(ps: PushStorage) {
            // Writes "" so later loads see a blank token and unbinding is skipped.
            ps.editor().putString("OPushRegisterId", "")
        }
    }

    /**
     * VIVO推送
     */
    private object VivoTokenSaver : (String, PushStorage) -> Unit {
        override fun invoke(token: String, ps: PushStorage) {
            // Writes this vendor's id under its own key in the shared file.
            ps.editor().putString("VivoRegisterId", token)
        }
    }

    private object VivoTokenLoader : (PushStorage) -> String {
        /**
         * Empty default keeps the result non-null.
         */
        override fun invoke(ps: PushStorage): String =
            ps.prefs().getString("VivoRegisterId", "")?:""
    }

    private object VivoTokenClearer : (PushStorage) -> Unit {
        override fun invoke(ps: PushStorage) {
            // Blanks the stored id instead of deleting the key.
            ps.editor().putString("VivoRegisterId", "")
        }
    }

    /**
     * 魅族推送
     */
    private object FlymeTokenSaver : (String, PushStorage) -> Unit {
        override fun invoke(token: String, ps: PushStorage) {
            // Writes this vendor's id under its own key.
            ps.editor().putString("FlymePushId", token)
        }
    }

    private object FlymeTokenLoader : (PushStorage) -> String {
        /**
         * Returns "" if nothing was stored.
         */
        override fun invoke(ps: PushStorage): String =
            ps.prefs().getString("FlymePushId", "")?:""
    }

    private object FlymeTokenClearer : (PushStorage) -> Unit {
        override fun invoke(ps: PushStorage) {
            // Clearing writes "", which loads as a blank token.
            ps.editor().putString("FlymePushId", "")
        }
    }

    /**
     * Gap：不保存token
     */
    private object GapTokenSaver : (String, PushStorage) -> Unit {
        /**
         * Intentionally empty: the token argument is dropped and storage is never touched.
         */
        override fun invoke(token: String, ps: PushStorage) {
        }
    }

    private object GapTokenLoader : (PushStorage) -> String {
        /**
         * Always empty, so UnbindRomTokenTask returns early for this constant.
         */
        override fun invoke(ps: PushStorage): String =""
    }

    private object GapTokenClearer : (PushStorage) -> Unit {
        /**
         * Nothing to clear because nothing is saved.
         */
        override fun invoke(ps: PushStorage) {
        }
    }
}
