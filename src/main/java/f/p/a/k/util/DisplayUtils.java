/*
 * Converts dip to pixels and reports the screen width, reading display metrics from the
 * application context once and caching them.
 */
package f.p.a.k.util;

import com.rallefen.ihdoctor.MApplication;

/***
 * 显示相关工具类
 */
public final class DisplayUtils {
	public static float density = -1;
	public static int screenWidth = -1;

	public static int dipToPx(float dipValue) {
		if(density <= 0) {
			density = MApplication.appContext.getResources().getDisplayMetrics().density;
		}
		// Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which is
		// 28.
		return (int) (dipValue * density + 0.5f);
	}


	public static int getScreenWidth() {
		if(screenWidth <= 0){
			screenWidth = MApplication.appContext.getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}
}
