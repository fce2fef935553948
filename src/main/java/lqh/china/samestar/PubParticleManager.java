/*
 * Adds star and firework particle effects to one layer at one z order. Stars are placed evenly
 * across the window at half height. Each firework is scheduled on the layer to run once after a
 * delay, and the layer removes it when its emission and particle life are over.
 */
package lqh.china.samestar;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import unnamed.FireParticleSystem;
import unnamed.StarParticleSystem;

/** 层上的粒子效果：星光和烟花 */
public class PubParticleManager {

	PubLayer layer;
	int zOrder;

	public PubParticleManager(PubLayer layer, int zOrder) {
		this.layer = layer;
		this.zOrder = zOrder;
	}

	/** count 个不停的星光，横向铺满窗口 */
	public void of_play_p_light(int count) {
		WYSize win = Director.getInstance().getWindowSize();
		for (int i = 0; i < count; i++) {
			ParticleSystem p = StarParticleSystem.create();
			// Count 6 on a 480-wide window puts the centres at 40, 120, ... 440.
			p.setPosition(win.width * (i + 0.5f) / count, win.height / 2);
			layer.addChild(p, zOrder);
		}
	}

	/** delay 秒后在窗口底部随机位置放一朵随机颜色的烟花 */
	public void of_play_p_fireup(float delay, float scale) {
		// The selector string must match of_fireup's signature, and the 0f fills its dt parameter.
		layer.scheduleOnce(new TargetSelector(this, "of_fireup(float,float)",
				new Object[] { 0f, scale }), delay);
	}

	public void of_fireup(float dt, float scale) {
		WYSize win = Director.getInstance().getWindowSize();
		ParticleSystem p = FireParticleSystem.create((int) (Math.random() * 5));
		p.setScale(scale);
		p.setPosition((float) (Math.random() * win.width), 0);
		layer.addChild(p, zOrder);
		layer.of_remove_by_time(p.getDuration() + p.getLife(), layer, p);
	}
}
