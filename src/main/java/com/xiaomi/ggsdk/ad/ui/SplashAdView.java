/*
 * An ImageView that shows either a decoded image file or the built-in default splash drawable; its
 * Listener interface declares no methods.
 */
package com.xiaomi.ggsdk.ad.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiaomi.ggsdk.R;

/**
 * Shows the splash image, or the default splash while the ad loads.
 */
public class SplashAdView extends ImageView {
  public Listener mListener;

  public SplashAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // CENTER_CROP scales the image to cover the whole view and cuts off whatever overflows.
    setScaleType(ScaleType.CENTER_CROP);
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  public void display(String filePath) {
    setImageBitmap(BitmapFactory.decodeFile(filePath));
  }

  public void displayDefault() {
    setImageResource(R.drawable.mi_gg_splash_default);
  }

  public interface Listener {
  }
}
