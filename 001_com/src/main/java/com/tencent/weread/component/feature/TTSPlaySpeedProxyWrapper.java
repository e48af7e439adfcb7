/*
 * Registers a string feature under the key "tts_play_speed_proxy" in Groups.CONFIG. Its value is a
 * JSON text passed to the StringFeatureWrapper base class.
 */
package com.tencent.weread.component.feature;

import com.tencent.wehear.module.feature.TTSPlaySpeedProxy;

import com.tencent.weread.component.feature.wrapper.StringFeatureWrapper;

public final class TTSPlaySpeedProxyWrapper extends StringFeatureWrapper<TTSPlaySpeedProxy> {
  public TTSPlaySpeedProxyWrapper(FeatureStorage storage, Class proxyClass) {
    // Each top-level JSON key maps "1.0" to a number from 1.0 to 1.075. For example, "femalen"
    // maps to 1.075 and "db3" maps to 1.0.
    super(storage, "tts_play_speed_proxy", "{\"newsman\":{\"1.0\":1.05}, \"male0\":{\"1.0\":1.05}, \"db3\":{\"1.0\":1.0}, \"femalen\":{\"1.0\":1.075}, \"db1\":{\"1.0\":1.05}, \"kefu2\":{\"1.0\":1.025}, \"db7\":{\"1.0\":1.025}}", proxyClass, 0, "TTS 播放速度 Proxy", Groups.CONFIG);
  }

  /**
   * Left empty, so no index setup happens here.
   */
  @Override
  protected void initializeIndex() {

  }
}
