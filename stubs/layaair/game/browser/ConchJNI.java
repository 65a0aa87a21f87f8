package layaair.game.browser;

import android.util.Log;

/**
 * Stand-in for the game engine's script bridge (the engine is not served here). RunJS logs every
 * script it is given under the tag "ConchJNI", so that what the app tells the scripts can be seen.
 */
public class ConchJNI {
    private static final String TAG = "ConchJNI";

    public static void RunJS(String script) {
        Log.i(TAG, script);
    }
}
