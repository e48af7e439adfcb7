package com.tencent.weread.component.feature

import com.tencent.weread.component.feature.wrapper.FeatureWrapper

/**
 * Lookup of every feature switch by its feature interface or storage key. Values come from the
 * store given to init (remote config and debug settings write into it); a value never written
 * reads back as its wrapper's default. One wrapper is made per feature, on first use.
 */
object Features {
    private var storage: FeatureStorage? = null
    private var factory: FeaturesFactory? = null
    private val wrappers = HashMap<Class<*>, FeatureWrapper<*>>()

    @JvmStatic
    fun init(storage: FeatureStorage, factory: FeaturesFactory) {
        synchronized(wrappers) {
            this.storage = storage
            this.factory = factory
            wrappers.clear()
        }
    }

    private fun factory(): FeaturesFactory =
        factory ?: throw IllegalStateException("Features.init has not been called")

    @JvmStatic
    fun wrapper(clazz: Class<*>): FeatureWrapper<*> = synchronized(wrappers) {
        wrappers.getOrPut(clazz) {
            val store = storage ?: throw IllegalStateException("Features.init has not been called")
            factory().wrapperClass(clazz)
                .getConstructor(FeatureStorage::class.java, Class::class.java)
                .newInstance(store, clazz)
        }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> get(clazz: Class<out Feature>): T = wrapper(clazz).storageValue() as T

    @JvmStatic
    fun set(clazz: Class<out Feature>, value: Any?) {
        wrapper(clazz).storeValue(value)
    }

    @JvmStatic
    operator fun set(key: String, value: Any?) {
        set(factory().map(key), value)
    }

    /**
     * The implementation the stored value stands for; null for a feature that has none.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : Feature> of(clazz: Class<out T>): T = wrapper(clazz).instance() as T

    @JvmStatic
    fun isKVFeature(clazz: Class<*>): Boolean = wrapper(clazz).isKV

    @JvmStatic
    fun groupFeatures(group: Groups): List<Class<out Feature>> =
        factory().features().filter { wrapper(it).group() == group }
}
