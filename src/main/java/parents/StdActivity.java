/*
 * Empty Activity subclass that adds no behavior to Android's base Activity.
 */
package parents;

import android.app.Activity;

public class StdActivity extends Activity {
	public StdActivity() {
	}

}
