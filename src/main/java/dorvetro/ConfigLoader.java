/*
 * Loads the bundled configuration asset into preferences. The asset's text is decrypted with
 * ViewUtils, parsed as java.util.Properties, and each key is stored in PrefsStore as "pref_key_"
 * plus its name. If reading or decryption fails, the result is empty and nothing is written.
 */
package dorvetro;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class ConfigLoader {
	private final String encoding = "UTF-8";	
	private PrefsStore prefs;
	private Context context;

	public ConfigLoader(Context context) {
		this.context = context;
		prefs = AdHelper.getStore(context);
	}

	/**
	 * Reads the whole stream in 1024-byte chunks, decodes it as UTF-8 and decrypts it. It returns
	 * "" on any exception and closes the stream itself.
	 */
	private String readConfigText(InputStream inputstream) {
		String result = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int count = 0;
			byte[] data = new byte[1024];
			while ((count = inputstream.read(data)) > 0) {
				baos.write(data, 0, count);
			}
			result = ViewUtils.decrypt(baos.toString(encoding), ViewUtils.deriveKey("CONFIG_KEY_PLACEHOLDER"));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ViewUtils.closeQuietly(inputstream);
			ViewUtils.closeQuietly(baos);
		}
		return result;
	}

	private void putPref(String key, Object value) {
		prefs.putValue("pref_key_" + key, value);
	}

	public void loadConfig() {
		InputStream in = null;
		String data = null;
		try {
			in = context.getAssets().open("1/jj.xml");
			data = readConfigText(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {			
			if (in != null) {
				ViewUtils.closeQuietly(in);
			}
		}
		// Covers both an open failure (null) and a read or decrypt failure ("").
		if (data == null || data.length() == 0){
			return;
		}
		
		Properties properties = new Properties();
		ByteArrayInputStream bis = null;
        try {
        	bis = new ByteArrayInputStream(data.getBytes(encoding));
        	properties.load(bis);
        } catch (IOException e) {
               e.printStackTrace();
        } finally {
       	    ViewUtils.closeQuietly(bis);
        } 
        // Runs even if load failed partway, storing whatever entries were parsed before the error.
        for (Map.Entry<Object, Object> entry :properties.entrySet()) {
       	 putPref((String)entry.getKey(),entry.getValue());
        }

		
	}

}
