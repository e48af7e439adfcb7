package app.di

import org.koin.core.qualifier.named

/**
 * Qualifier registry: one place for all string keys used to look up dependencies.
 */
object ServiceKeys {
    // ── Coroutine ────────────────────────────────────────────────────────────────────────
    // Coroutine scope name for the user login scope
    val userLoginScopeName = named("userLoginScopeName")

    // ── OkHttp ───────────────────────────────────────────────────────────────────────────
    // Base OkHttpClient
    val baseOkHttpClient = named("baseOKHttpClient")

    /**
     * Each key text must match the text used at registration exactly; spelling counts.
     */
    val sessionOkHttpClient = named("sessionOkHttpClient")

    val sessionFreeOkHttpClient = named("sessionFreeOkHttpClient")

    /**
     * Key text spells OK in capitals, unlike sessionOkHttpClient, so lookups must use this
     * property.
     */
    val reportOkHttpClient = named("reportOKHttpClient")

    // ── Retrofit ─────────────────────────────────────────────────────────────────────────
    val rentavexRetrofit = named("rentavexRetrofit")

    // Session-bound Retrofit
    val sessionRetrofit = named("sessionRetrofit")

    // Session-free Retrofit
    val sessionFreeRetrofit = named("sessionFreeRetrofit")

    /**
     * Key text writes TTS in capitals, while the property name does not.
     */
    val wxTtsRetrofitName = named("wxTTSRetrofitName")

    val deployRetrofitName = named("deployRetrofitName")

    val feconfigRetrofitName = named("feconfigRetrofitName")

    val reportRetrofit = named("reportRetrofit")

    // ── Room Database ────────────────────────────────────────────────────────────────────
    // Global-scope room
    val globalScopeRoomDatabase = named("globalScopeRoomDataBase")

    // Login-scope room
    val loginScopeRoomDatabase = named("loginScopeRoomDataBase")

    /** The signed-in account's room, where its comments are kept. */
    fun centralDatabase() = loginScopeRoomDatabase

    /**
     * Key text spells DataBase with a capital B, like the other Room keys.
     */
    val audioRoomDatabase = named("audioRoomDataBase")

    // ── Key-Value ────────────────────────────────────────────────────────────────────────
    // Global-scope key-value DB
    val globalScopeLeveDb = named("globalScopeLeveDB")

    // Login-scope key-value DB
    val loginScopeLeveDb = named("loginScopeLeveDB")
    // Red points are kept in the login-scope store.
    val redPoint get() = loginScopeLeveDb

    // ── Scope Action Qualifier ────────────────────────────────────────────────────────────
    // Login-scope data source migration
    val loginScopeDataSourceMigration = named("loginScopeDataSourceMigration")

    /**
     * Use this property instead of retyping the text, so a typo cannot create a second key.
     */
    val logoutScopeActions = named("logoutScopeActions")
    val logoutActions get() = logoutScopeActions

    val loginAwaitName = named("loginAwaitName")

    // ── Marker Name Qualifier ─────────────────────────────────────────────────────────────
    val common = named("common")

    /**
     * Short key text; keep it distinct from other marker names such as common.
     */
    val player = named("player")

    val rn = named("rn")

    // ── Push ─────────────────────────────────────────────────────────────────────────────
    // Push instance name
    val push = named("push")

    // ── Patch ────────────────────────────────────────────────────────────────────────────
    // Patch instance name
    val patch = named("patch")

    // ── Report ───────────────────────────────────────────────────────────────────────────
    val report = named("report")

    // ── Recording ────────────────────────────────────────────────────────────────────────
    val localRecordSinkProvider = named("localRecordSinkProvider")

    /**
     * Separate key from localRecordSinkProvider so both can be registered side by side.
     */
    val commonRecordSinkProvider = named("commonRecordSinkProvider")

    val localAudioRecorder = named("localAudioRecorder")
}
