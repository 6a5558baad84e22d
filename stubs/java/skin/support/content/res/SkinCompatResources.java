package skin.support.content.res;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the skin library's resource lookup, which no registry serves. No skin packages
 * exist here, so colours always come from the app's own resources.
 */
public class SkinCompatResources {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
