package skin.support.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the skin library's preference store, which no registry serves. The current skin
 * name (a colour string such as "#1E90FF") is kept in the SharedPreferences file "skin_preference"
 * under the key "skin-name"; it is empty until something stores one there.
 */
public class SkinPreference {
    private static final String FILE_NAME = "skin_preference";
    private static final String KEY_SKIN_NAME = "skin-name";

    private final SharedPreferences preferences;

    private SkinPreference(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The callers pass no Context, so the store of the running application is taken each time. */
    public static SkinPreference getInstance() {
        return new SkinPreference(currentApplication());
    }

    public String getSkinName() {
        return preferences.getString(KEY_SKIN_NAME, "");
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
