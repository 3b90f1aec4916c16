package standin;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a stand-in was called with: each call is kept, in order, as "name[arg, ...]" and logged
 * under the stand-in's tag, so a run can read what reached it.
 */
public class KeptCalls {
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final String tag;

    public KeptCalls(String tag) {
        this.tag = tag;
    }

    public void keep(String call, Object... args) {
        String line = call + Arrays.toString(args);
        calls.add(line);
        Log.i(tag, line);
    }

    /**
     * The last kept call of that name, or null.
     */
    public String last(String call) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(call + "[")) {
                return calls.get(i);
            }
        }
        return null;
    }
}
