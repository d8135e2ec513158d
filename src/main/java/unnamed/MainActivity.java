/*
 * Activity that initialises NativeBridge with itself on creation, records the start time and
 * consumes the Back key.
 */
package unnamed;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.InputStream;

public class MainActivity extends Activity {
	private boolean exitOnBack = false;
	private long startTime = 0;
	private State state = null;
	public class State {

	}
	
	private AssetManager assetManager;
	private InputStream stream = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		assetManager = this.getAssets();
		super.onCreate(savedInstanceState);
		NativeBridge.init(this);
		startTime = System.currentTimeMillis();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed either way; the activity finishes only while exitOnBack is true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitOnBack) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
