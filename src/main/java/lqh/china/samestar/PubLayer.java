/*
 * Base layer with helpers shared by game layers: rect-sized sprites, digit labels cut from fixed
 * sprite-sheet strips, a tinted explosion particle system, unique node tags, and delayed removal
 * of child nodes. A number label is built from a CharMap and a texture chosen by the same style
 * key in two separate switches. Those switches must list the same keys with matching cell heights.
 * The removal helpers reach of_remove by its name and (float,Object,Object) signature, and bump a
 * shared static counter.
 */
package lqh.china.samestar;

import com.wiyun.engine.actions.CallFunc;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import unnamed.DisplayUtil;

public class PubLayer extends Layer {
	/**
	 * Static, so it is shared by every layer; it is incremented by of_get_callfunc_remove and
	 * of_remove_by_time and never decremented here.
	 */
	public static int ii_remove_call_count = 0;

	/**
	 * Tags are issued above this base, so the first of_get_tag call returns 10001.
	 */
	int ii_tag_last = 10000;

	PubParticleManager particle_manager = new PubParticleManager(this, 9);

	/**
	 * DP returns its input unchanged, while SP delegates to resolveSp.
	 */
	float DP(float fPx) {
		return fPx;
	}

	float SP(float fPx) {
		return ResolutionIndependent.resolveSp(fPx);
	}

	public Sprite of_create_label_sprite(WYRect r, String fileString) {
		return of_create_label_sprite(r, fileString, 1);
	}

	/**
	 * Places the sprite at the centre of r, auto-fits it to r's size, adds it at zOrder (1 by
	 * default) and returns it for later texture swaps.
	 */
	public Sprite of_create_label_sprite(WYRect r, String fileString, int zOrder) {
		Sprite sprite = Sprite.make(Texture2D.make(fileString));
		sprite.setPosition(r.midX(), r.midY());
		sprite.setContentSize(r.size.width, r.size.height);
		sprite.setAutoFit(true);
		this.addChild(sprite, zOrder);
		sprite.autoRelease();

		return sprite;
	}

	/**
	 * These are style keys, not numbers to draw; alongside 0 and 8 they select both the texture
	 * here and the glyph grid in of_get_number_map.
	 */
	public static final int NUMBER_LEADERBOARD_ID = 10001;
	public static final int NUMBER_BIG = 10002;

	public AtlasLabel of_create_number_label(int number, WYRect r,
			float height, int zOrder) {
		return of_create_number_label(number, r, height, zOrder,
				of_get_tag());
	}

	public AtlasLabel of_create_number_label(int number, WYRect r,
			float height, int zOrder, int tag) {
		return of_create_number_label(number, r, height, zOrder,
				tag, true);
	}

	public AtlasLabel of_create_number_label(int number, WYRect r,
			float height, int zOrder, int tag, boolean isAddToParent) {
		// A negative tag is replaced by a fresh one from of_get_tag.
		if (tag < 0) {
			tag = of_get_tag();
		}

		CharMap charMap = of_get_number_map(number);

		// Every listed style overwrites this default, and an unknown style returns null before it
		// is used.
		float cellHeightDisplay = DP(16);
		Texture2D t2d_1 = Texture2D.make("drawable/number.png");

		switch (number) {
		case NUMBER_LEADERBOARD_ID: {
			cellHeightDisplay = 30.f;
			t2d_1 = Texture2D.make("drawable/number_dialog_score.png");
			break;
		}

		case NUMBER_BIG: {
			cellHeightDisplay = 76.f;
			t2d_1 = Texture2D.make("drawable/number_big.png");
			break;
		}
		case 0: {
			cellHeightDisplay = 22;
			t2d_1 = Texture2D.make("drawable/number.png");
			break;
		}
		case 8: {
			cellHeightDisplay = 32;
			t2d_1 = Texture2D.make("drawable/number8.png");
			break;
		}
		default: {
			return null;
		}

		}

		// The label starts showing "0"; callers set the real text later.
		AtlasLabel label = AtlasLabel.make("0", t2d_1, charMap);
		label.autoRelease(true);
		// The scale fits one glyph cell to the rect height: NUMBER_BIG has 76-high cells, so in a
		// 38-high rect it gets scale 0.5.
		float scale = r.size.height / cellHeightDisplay;

		label.setScale(scale, scale);
		label.setAnchor(0.5f, 0.5f);
		label.setPosition(r.midX(), r.midY());

		// With isAddToParent false the caller must add the label itself, and the tag is not
		// applied.
		if (isAddToParent) {
			addChild(label, zOrder, tag);
		}

		return label;
	}

	/**
	 * Wraps the removal selector in a CallFunc for use inside action sequences, and counts it like
	 * of_remove_by_time does.
	 */
	public CallFunc of_get_callfunc_remove(Node caller, Node node) {
		CallFunc callFunc = CallFunc.make(of_get_ts_remove(caller, node));
		callFunc.autoRelease();
		ii_remove_call_count++;
		return callFunc;
	}

	public CharMap of_get_number_map(int number) {
		CharMap charMap = CharMap.make();
		charMap.autoRelease();

		// Each style lays '0' to '9' left to right in one row at y=0, character k at x =
		// k*cellWidth: style 0 puts '7' at x=133. Style 8 adds '+' as an eleventh cell at x=220.
		// An unknown style returns an empty map.
		switch (number) {
		case NUMBER_LEADERBOARD_ID: {
			float cellWidth = 20.f;
			float cellHeight = 30.f;
			int y = 0;
			charMap.mapChar(WYRect.make(0, y, cellWidth, cellHeight), '0');
			charMap.mapChar(WYRect.make(1 * cellWidth, y, cellWidth, cellHeight),
					'1');
			charMap.mapChar(WYRect.make(2 * cellWidth, y, cellWidth, cellHeight),
					'2');
			charMap.mapChar(WYRect.make(3 * cellWidth, y, cellWidth, cellHeight),
					'3');
			charMap.mapChar(WYRect.make(4 * cellWidth, y, cellWidth, cellHeight),
					'4');
			charMap.mapChar(WYRect.make(5 * cellWidth, y, cellWidth, cellHeight),
					'5');

			charMap.mapChar(WYRect.make(6 * cellWidth, y, cellWidth, cellHeight),
					'6');
			charMap.mapChar(WYRect.make(7 * cellWidth, y, cellWidth, cellHeight),
					'7');
			charMap.mapChar(WYRect.make(8 * cellWidth, y, cellWidth, cellHeight),
					'8');
			charMap.mapChar(WYRect.make(9 * cellWidth, y, cellWidth, cellHeight),
					'9');
			break;
		}
		case NUMBER_BIG: {
			float cellWidth = 67.f;
			float cellHeight = 76.f;
			int y = 0;
			charMap.mapChar(WYRect.make(0, y, cellWidth, cellHeight), '0');
			charMap.mapChar(WYRect.make(1 * cellWidth, y, cellWidth, cellHeight),
					'1');
			charMap.mapChar(WYRect.make(2 * cellWidth, y, cellWidth, cellHeight),
					'2');
			charMap.mapChar(WYRect.make(3 * cellWidth, y, cellWidth, cellHeight),
					'3');
			charMap.mapChar(WYRect.make(4 * cellWidth, y, cellWidth, cellHeight),
					'4');
			charMap.mapChar(WYRect.make(5 * cellWidth, y, cellWidth, cellHeight),
					'5');

			charMap.mapChar(WYRect.make(6 * cellWidth, y, cellWidth, cellHeight),
					'6');
			charMap.mapChar(WYRect.make(7 * cellWidth, y, cellWidth, cellHeight),
					'7');
			charMap.mapChar(WYRect.make(8 * cellWidth, y, cellWidth, cellHeight),
					'8');
			charMap.mapChar(WYRect.make(9 * cellWidth, y, cellWidth, cellHeight),
					'9');
			break;
		}
		case 0: {
			float cellWidth = 19;
			float cellHeight = 22;
			int y = 0;
			charMap.mapChar(WYRect.make(0, y, cellWidth, cellHeight), '0');
			charMap.mapChar(WYRect.make(1 * cellWidth, y, cellWidth, cellHeight),
					'1');
			charMap.mapChar(WYRect.make(2 * cellWidth, y, cellWidth, cellHeight),
					'2');
			charMap.mapChar(WYRect.make(3 * cellWidth, y, cellWidth, cellHeight),
					'3');
			charMap.mapChar(WYRect.make(4 * cellWidth, y, cellWidth, cellHeight),
					'4');
			charMap.mapChar(WYRect.make(5 * cellWidth, y, cellWidth, cellHeight),
					'5');

			charMap.mapChar(WYRect.make(6 * cellWidth, y, cellWidth, cellHeight),
					'6');
			charMap.mapChar(WYRect.make(7 * cellWidth, y, cellWidth, cellHeight),
					'7');
			charMap.mapChar(WYRect.make(8 * cellWidth, y, cellWidth, cellHeight),
					'8');
			charMap.mapChar(WYRect.make(9 * cellWidth, y, cellWidth, cellHeight),
					'9');
			break;
		}
		case 8: {
			float cellWidth = 22;
			float cellHeight = 32;
			int y = 0;
			charMap.mapChar(WYRect.make(0, y, cellWidth, cellHeight), '0');
			charMap.mapChar(WYRect.make(1 * cellWidth, y, cellWidth, cellHeight),
					'1');
			charMap.mapChar(WYRect.make(2 * cellWidth, y, cellWidth, cellHeight),
					'2');
			charMap.mapChar(WYRect.make(3 * cellWidth, y, cellWidth, cellHeight),
					'3');
			charMap.mapChar(WYRect.make(4 * cellWidth, y, cellWidth, cellHeight),
					'4');
			charMap.mapChar(WYRect.make(5 * cellWidth, y, cellWidth, cellHeight),
					'5');

			charMap.mapChar(WYRect.make(6 * cellWidth, y, cellWidth, cellHeight),
					'6');
			charMap.mapChar(WYRect.make(7 * cellWidth, y, cellWidth, cellHeight),
					'7');
			charMap.mapChar(WYRect.make(8 * cellWidth, y, cellWidth, cellHeight),
					'8');
			charMap.mapChar(WYRect.make(9 * cellWidth, y, cellWidth, cellHeight),
					'9');
			charMap.mapChar(
					WYRect.make(10 * cellWidth, y, cellWidth, cellHeight), '+');

			break;
		}
		default: {
			break;
		}

		}

		return charMap;
	}

	public ParticleSystem of_get_particle_explorsion(int level, WYPoint point) {
		// Loads a new system from the plist on each call, so every explosion is a separate object.
		ParticleSystem psys = ParticleLoader
				.load("drawable/particle_explorsion.plist");

		psys.autoRelease();
		psys.setPosition(point);
		psys.setStartColorVariance(1, 1, 1, 1, 0, 0, 0, 0);
		psys.setEndColorVariance(1, 1, 1, 1, 0, 0, 0, 0);
		float sizeVariance = DisplayUtil.scale(18);
		psys.setStartSizeVariance(sizeVariance, 0);
		Texture2D t2d = Texture2D.make("drawable/particle_star.png");
		// Levels 1 to 5 pick a coloured star texture; any other level keeps particle_star.png.
		switch (level) {
		case 1: {
			t2d = Texture2D.make("drawable/particle_star1.png");
			break;
		}
		case 2: {
			t2d = Texture2D.make("drawable/particle_star2.png");

			break;
		}
		case 3: {
			t2d = Texture2D.make("drawable/particle_star3.png");

			break;
		}
		case 4: {
			t2d = Texture2D.make("drawable/particle_star4.png");

			break;
		}
		case 5: {
			t2d = Texture2D.make("drawable/particle_star5.png");
			break;
		}
		default: {
			;
		}
		}
		psys.setTexture(t2d);
		return psys;
	}

	public int of_get_tag() {
		ii_tag_last++;
		// The counter restarts at 10000 once the increment reaches Integer.MAX_VALUE, so it never
		// overflows, and the first tag after the restart is 10000.
		if (ii_tag_last >= Integer.MAX_VALUE) {
			ii_tag_last = 10000;
		}
		return ii_tag_last;
	}

	public TargetSelector of_get_ts_remove(Node caller, Node node) {
		// The string must match of_remove's signature exactly; the leading 0f fills its dt
		// parameter.
		return new TargetSelector(this, "of_remove(float,Object,Object)",
				new Object[] { 0f, caller, node });
	}

	/**
	 * The method must be a one-float method on this layer, such as "of_begin1(float)", since only
	 * 0f is passed.
	 */
	public void of_once(String method, float sec) {
		TargetSelector ts_removeFront = new TargetSelector(this, method,
				new Object[] { 0f });
		this.scheduleOnce(ts_removeFront, sec);
	}

	public void of_remove(float dt, Object caller, Object node) {
		Node caller_ = (Node) caller;
		Node node_ = (Node) node;
		// Either node being null makes this a no-op.
		if (caller_ == null || node_ == null) {
			return;
		}
		// Removes node from the caller, which need not be this layer.
		caller_.removeChild(node_, true);
	}

	public void of_remove_by_time(float sec, Object caller, Object node) {
		// Casts here, so arguments that are not Nodes throw when scheduling, not when the removal
		// runs.
		this.scheduleOnce(of_get_ts_remove((Node) caller, (Node) node), sec);
		ii_remove_call_count++;
	}

}
