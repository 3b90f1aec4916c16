package com.xiaomi.ggsdk.ad;

import androidx.annotation.Keep;

/**
 * Event listener for an ad, called on the main thread.
 */
@Keep
public interface AdListener {
  void onAdLoaded();

  void onAdLoadFailed(String errorMessage);

  void onAdPresent();

  void onAdDismiss();
}
