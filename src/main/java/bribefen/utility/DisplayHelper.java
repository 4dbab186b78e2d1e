package bribefen.utility;

import android.content.Context;

public class DisplayHelper {

	/**
	 * Density-independent pixels to the screen's pixels, rounded.
	 */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds: 3dp at density 1.5 gives 4.5, then 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
