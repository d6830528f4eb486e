/*
 * Reads and writes a named SharedPreferences file. Each call looks the file up again by name
 * rather than caching it, and writes go through one method that picks the editor call from the
 * value's runtime type.
 */
package dorvetro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

/**
 * sharedpreferences 读写
 *
 */
public class PrefsStore {
	private String prefName;
	private Context context;
		
	/**
	 * From API 9, MODE_MULTI_PROCESS lets a read pick up changes another process wrote to the same
	 * file.
	 */
	private SharedPreferences getPrefs() {
		SharedPreferences settings = null;
		if (Build.VERSION.SDK_INT < 9) {
			settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		} else {
				settings = context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
		}
		return settings;
	}

	public int getInt2(String name, int def) {
		return getPrefs().getInt(name, def);
	}

	public long getLong2(String name, long def) {
		return getPrefs().getLong(name, def);
	}

	public String getString2(String name, String def) {
		return getPrefs().getString(name, def);
	}

	@SuppressWarnings("unchecked")
	public void putValue(String key, Object value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		// A key written here must be read with the matching getter: an Integer value read through
		// getString2 throws ClassCastException.
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Set) {
			// The set must hold only strings; a value of any type not listed, such as Double,
			// writes nothing and commits an empty edit.
			editor.putStringSet(key, (Set<String>) value);
		}
		editor.commit();
	}

	public boolean getBoolean2(String name, boolean def) {
		return getPrefs().getBoolean(name, def);
	}

	public PrefsStore(Context context, String prefName) {
		this.context = context;
		this.prefName = prefName;
	}
}
