package standin;

/**
 * Stands in for the ad networks behind IronSource: whether they have an ad to fill each load with,
 * and whether the viewer watches a rewarded video to its end (else closes it early). The code that
 * runs the app (a test or an example) sets them; reset() restores an ad for every load, watched.
 */
public class AdNetwork {
    public static volatile boolean fills;
    public static volatile boolean watchesToEnd;

    static {
        reset();
    }

    public static void reset() {
        fills = true;
        watchesToEnd = true;
    }
}
