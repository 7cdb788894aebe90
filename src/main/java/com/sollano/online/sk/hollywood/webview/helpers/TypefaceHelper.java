package com.sollano.online.sk.hollywood.webview.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

/**
 * Loads fonts from assets and caches them by name, so each font is loaded only once per process.
 */
public class TypefaceHelper {

	private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();
	
    private TypefaceHelper() {}
    
    /**
     * Returns a {@link Typeface} object.
     * @param c is Activity or other Context
     * @param name - name of font to apply. This font must be stored at assets/fonts.
     * @return {@link Typeface} object or null if the font could not be loaded.
     */
    public static Typeface get(Context c, String name) {
        // One lock covers both the check and the load, so two threads asking for the same name
        // never load it twice.
        synchronized (cache) {
        	
        	Typeface typeface;
            if (!cache.containsKey(name)) {
                try {
                    // For example, name "a.ttf" resolves to asset path "fonts/a.ttf".
                    typeface = Typeface.createFromAsset(c.getAssets(), String.format("fonts/%s", name));
                    cache.put(name, typeface);
                } catch (RuntimeException e) {
                    // A failed load is not cached, so every later call with that name tries again
                    // and returns null again.
                    return null;
                }
            } else {
            	typeface = cache.get(name);
            }
            return typeface;
        }
    }
}
