package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the game engine's settings (the engine is not served here): it reads the key=value
 * lines of the stream it is given.
 */
public class config {
    private static config s_instance;
    private final Properties mProperties = new Properties();

    public static config GetInstance() {
        if (s_instance == null) {
            s_instance = new config();
        }
        return s_instance;
    }

    public void init(InputStream in) {
        try (InputStream stream = in) {
            mProperties.load(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
