/*
 * Registers an integer feature under the key "preload_thread_count" with the storage, passing the
 * value 2 and Groups.FEATURE to the IntFeatureWrapper base class.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.FeaturePreloadThreadCount;

import com.tencent.weread.component.feature.wrapper.IntFeatureWrapper;

public final class FeaturePreloadThreadCountWrapper extends IntFeatureWrapper<FeaturePreloadThreadCount> {
  public FeaturePreloadThreadCountWrapper(FeatureStorage storage, Class proxyClass) {
    super(storage, "preload_thread_count", 2, proxyClass, 0, "\u9884\u52A0\u8F7D\u7EBF\u7A0B\u6570", Groups.FEATURE);
  }

  /**
   * Left empty, so this wrapper does no index setup of its own.
   */
  @Override
  protected void initializeIndex() {

  }
}
