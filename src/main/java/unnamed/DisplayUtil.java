/*
 * Scales 480-wide design lengths to the window width: 240 becomes 360 at width 720.
 */
package unnamed;

import com.wiyun.engine.nodes.Director;

public final class DisplayUtil {

	/** 按 480 宽设计的长度，换算到当前窗口宽度 */
	public static float scale(float v) {
		return v * Director.getInstance().getWindowSize().width / 480f;
	}
}
