// Stand-in for outside code that cannot be had here: does nothing, so that onCreate runs.
package unnamed;

import android.app.Activity;

public class u5104
{
	public static void 三(Activity activity)
	{
	}
}
