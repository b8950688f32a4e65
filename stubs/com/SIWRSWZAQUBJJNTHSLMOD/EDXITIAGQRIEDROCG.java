// Stand-in for outside code that cannot be had here: does nothing, so that onCreate runs.
package com.SIWRSWZAQUBJJNTHSLMOD;

import android.app.Activity;

public class EDXITIAGQRIEDROCG
{
	public static void EVBCKBBUVXTVFVQNWLJVGKUJXE(Activity activity)
	{
	}
}
