/*
 * Ad kinds, each paired with its numeric identifying code.
 */
package app.ad;

public enum AdType {
    SQUARE(1),
    SQUARE_GROUP(2),
    SPLASH(3),
    UNKNOWN(-1);
    public int code = 0;

    AdType(int code) {
        this.code = code;
    }
}
