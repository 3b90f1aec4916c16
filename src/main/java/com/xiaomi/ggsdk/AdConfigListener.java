package com.xiaomi.ggsdk;

import androidx.annotation.Keep;

/**
 * Listener for {@link MiGlobalGameSdk#loadAdConfig}, called on the main thread.
 */
@Keep
public interface AdConfigListener {
  void onAdConfigLoadSuccess();

  void onAdConfigLoadFailed();
}
