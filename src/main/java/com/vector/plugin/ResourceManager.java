package com.vector.plugin;

import android.content.Context;

/**
 * Finds the app's resources by name, so the library needs no generated R class of the game.
 */
public class ResourceManager {
    public static int getId(Context context, String name) {
        // Returns 0 when the app has no resource of that name, so callers must check for 0 before
        // using the id.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
