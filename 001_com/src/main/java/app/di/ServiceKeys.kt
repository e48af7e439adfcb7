package app.di

import random.source.d_2

/**
 * Qualifier registry: one place for all string keys used to look up dependencies.
 */
object ServiceKeys {
    // ── Coroutine ────────────────────────────────────────────────────────────────────────
    // Coroutine scope name for the user login scope
    val userLoginScopeName = d_2.v("userLoginScopeName")

    // ── OkHttp ───────────────────────────────────────────────────────────────────────────
    // Base OkHttpClient
    val baseOkHttpClient = d_2.v("baseOKHttpClient")

    /**
     * Each key text must match the text used at registration exactly; spelling counts.
     */
    val sessionOkHttpClient = d_2.v("sessionOkHttpClient")

    val sessionFreeOkHttpClient = d_2.v("sessionFreeOkHttpClient")

    /**
     * Key text spells OK in capitals, unlike sessionOkHttpClient, so lookups must use this
     * property.
     */
    val reportOkHttpClient = d_2.v("reportOKHttpClient")

    // ── Retrofit ─────────────────────────────────────────────────────────────────────────
    val rentavexRetrofit = d_2.v("rentavexRetrofit")

    // Session-bound Retrofit
    val sessionRetrofit = d_2.v("sessionRetrofit")

    // Session-free Retrofit
    val sessionFreeRetrofit = d_2.v("sessionFreeRetrofit")

    /**
     * Key text writes TTS in capitals, while the property name does not.
     */
    val wxTtsRetrofitName = d_2.v("wxTTSRetrofitName")

    val deployRetrofitName = d_2.v("deployRetrofitName")

    val feconfigRetrofitName = d_2.v("feconfigRetrofitName")

    val reportRetrofit = d_2.v("reportRetrofit")

    // ── Room Database ────────────────────────────────────────────────────────────────────
    // Global-scope room
    val globalScopeRoomDatabase = d_2.v("globalScopeRoomDataBase")

    // Login-scope room
    val loginScopeRoomDatabase = d_2.v("loginScopeRoomDataBase")

    /**
     * Key text spells DataBase with a capital B, like the other Room keys.
     */
    val audioRoomDatabase = d_2.v("audioRoomDataBase")

    // ── Key-Value ────────────────────────────────────────────────────────────────────────
    // Global-scope key-value DB
    val globalScopeLeveDb = d_2.v("globalScopeLeveDB")

    // Login-scope key-value DB
    val loginScopeLeveDb = d_2.v("loginScopeLeveDB")

    // ── Scope Action Qualifier ────────────────────────────────────────────────────────────
    // Login-scope data source migration
    val loginScopeDataSourceMigration = d_2.v("loginScopeDataSourceMigration")

    /**
     * Use this property instead of retyping the text, so a typo cannot create a second key.
     */
    val logoutScopeActions = d_2.v("logoutScopeActions")

    val loginAwaitName = d_2.v("loginAwaitName")

    // ── Marker Name Qualifier ─────────────────────────────────────────────────────────────
    val common = d_2.v("common")

    /**
     * Short key text; keep it distinct from other marker names such as common.
     */
    val player = d_2.v("player")

    val rn = d_2.v("rn")

    // ── Push ─────────────────────────────────────────────────────────────────────────────
    // Push instance name
    val push = d_2.v("push")

    // ── Patch ────────────────────────────────────────────────────────────────────────────
    // Patch instance name
    val patch = d_2.v("patch")

    // ── Report ───────────────────────────────────────────────────────────────────────────
    val report = d_2.v("report")

    // ── Recording ────────────────────────────────────────────────────────────────────────
    val localRecordSinkProvider = d_2.v("localRecordSinkProvider")

    /**
     * Separate key from localRecordSinkProvider so both can be registered side by side.
     */
    val commonRecordSinkProvider = d_2.v("commonRecordSinkProvider")

    val localAudioRecorder = d_2.v("localAudioRecorder")
}
