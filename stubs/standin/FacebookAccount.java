package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the Facebook account that the Facebook stand-ins sign in to: its profile and
 * friends as the graph gives them, the permissions granted to the app, and the links shared.
 * While cancels is set, the login and share screens answer as if the user had cancelled. The code
 * that runs the app (a test or an example) sets it; reset() restores a default player.
 */
public class FacebookAccount {
    public static JSONObject profile;
    public static JSONArray friends;
    public static final Set<String> granted = new LinkedHashSet<>();
    public static final List<String> posts = new ArrayList<>();
    public static boolean cancels;

    static {
        reset();
    }

    public static void reset() {
        try {
            profile = person("10001", "Local Player")
                    .put("gender", "female").put("locale", "en_US").put("email", "player@localhost");
            friends = new JSONArray().put(person("10002", "First Friend")).put(person("10003", "Second Friend"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        granted.clear();
        posts.clear();
        cancels = false;
    }

    private static JSONObject person(String id, String name) throws JSONException {
        JSONObject picture = new JSONObject().put("url", "http://localhost/picture/" + id + ".png");
        return new JSONObject().put("id", id).put("name", name)
                .put("picture", new JSONObject().put("data", picture));
    }
}
