package com.ironsource.mediationsdk;

/**
 * Stand-in for IronSource's ISBannerSize: a banner's size in dp.
 */
public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    final int width;
    final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
