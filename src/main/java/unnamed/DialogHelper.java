/*
 * Builds and shows the engine's fail or pause dialog from a 480-unit square design scaled to the
 * window's shorter side. Each of the two image buttons calls the named method on the layer with
 * 0f, its tag and the dialog itself. Two number labels show the score above the high score.
 */
package unnamed;

import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.dialog.DialogPopupTransition;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import lqh.china.samestar.PubLayer;

public final class DialogHelper {

	/**
	 * 显示分数和最高分的对话框。type 1 为失败对话框：重试(1)、菜单(2)；type 2 为暂停对话框：继续(4)、退出(12)。
	 * 按钮调用 layer 的 selector，参数为 {0f, 按钮, 对话框}。
	 */
	public static void showDialog(int type, PubLayer layer, String selector, int score, int highScore) {
		WYSize winSize = Director.getInstance().getWindowSize();
		// A 480x800 window gives s = 1, and a 720x1280 window gives s = 1.5.
		float s = Math.min(winSize.width, winSize.height) / 480f;
		String[] pics = type == 1 ? new String[] { "dialog_fail_back", "button_retry", "button_menu" }
				: new String[] { "dialog_pause_back", "button_continue", "button_exit" };
		// Any type other than 1 gets the pause art and tags 4 and 12.
		int[] tags = type == 1 ? new int[] { 1, 2 } : new int[] { 4, 12 };

		Sprite back = Sprite.make(Texture2D.make("pic_dialog/" + pics[0] + ".png"));
		back.setContentSize(480 * s, 480 * s);
		back.setAutoFit(true);
		Dialog dialog = Dialog.make();
		dialog.setBackground(back).setBackgroundPadding(0, 0, 0, 0);

		for (int i = 0; i < 2; i++) {
			Sprite sprite = Sprite.make(Texture2D.make("pic_dialog/" + pics[i + 1] + ".png"));
			sprite.setContentSize(150 * s, 50 * s);
			sprite.setAutoFit(true);
			Button button = Button.make(sprite, null, null, null);
			button.setAnchor(0, 0);
			// The buttons start at x 80 and 250, so the two 150-wide buttons leave a 20-unit gap.
			button.setPosition((80 + 170 * i) * s, 168 * s);
			button.setClickScale(1.1f);
			dialog.addButton(button, null, new TargetSelector(layer, selector, new Object[] { 0f, tags[i], dialog }));
		}

		int[] numbers = { score, highScore };
		for (int i = 0; i < 2; i++) {
			// The labels sit at y 320 and 260: the score first, the high score 60 units lower.
			AtlasLabel label = layer.of_create_number_label(PubLayer.NUMBER_LEADERBOARD_ID,
					WYRect.make(140 * s, (320 - 60 * i) * s, 200 * s, 40 * s), 40 * s, 1, -1, false);
			label.setText(String.valueOf(numbers[i]));
			dialog.addChild(label, 1);
		}

		dialog.setTransition(DialogPopupTransition.make()).show(true);
		dialog.autoRelease();
	}
}
