package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the Firebase Remote Config server: the values a fetch receives, set by the code
 * that runs the app (a test or an example), and whether it refuses fetches.
 */
public class RemoteConfigServer {
    public static final Map<String, String> values = new LinkedHashMap<>();
    public static boolean refuses = false;

    public static synchronized void reset() {
        values.clear();
        refuses = false;
    }
}
