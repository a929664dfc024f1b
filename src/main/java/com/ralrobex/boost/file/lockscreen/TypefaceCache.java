/*
 * Caches Typeface objects per family name and style in a lazily created singleton. Entries are
 * held through weak references, so a typeface no longer used elsewhere may be collected; it is
 * then recreated and stored again on the next lookup. Both accessors are synchronized.
 */
package com.ralrobex.boost.file.lockscreen;

import android.graphics.Typeface;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
	
	private static TypefaceCache instance;
	
	private Map<String, WeakReference<Typeface>> typefaceMap = new HashMap<String, WeakReference<Typeface>>();
	
	private TypefaceCache(){}
	
	public static TypefaceCache getInstance() {
		synchronized (TypefaceCache.class) {
			if (instance == null) {
				instance = new TypefaceCache();
			}
			return instance;
		}
	}
	
	public synchronized Typeface getTypeface(String name, int style) {
		Typeface typeface = null;
		WeakReference<Typeface> weakRef = typefaceMap.get(getTypefaceKey(name, style));
		if (weakRef != null) {
			typeface = weakRef.get();
		}
		if (typeface != null) {
			return typeface;
		}
		typeface = Typeface.create(name, style);
		typefaceMap.put(getTypefaceKey(name, style), new WeakReference(typeface));
		return typeface;
	}
	
	private String getTypefaceKey(String name, int style) {
		// The key is the name followed by the style number; for example, serif with style 1 gives
		// serif1.
		return name+style;
	}
}
