/*
 * Only maxParticles and duration are read from the plist, unlike the engine's loader, which
 * applies the plist's other emitter settings too.
 */
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Director;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for the 2D engine's particle loader: reads a plist asset's maxParticles and duration. */
public class ParticleLoader {
	public static ParticleSystem load(String path) {
		String plist;
		try {
			InputStream in = Director.getInstance().getContext().getAssets().open(path);
			plist = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("missing asset " + path, e);
		}
		ParticleSystem p = new QuadParticleSystem((int) value(plist, "maxParticles"));
		p.setDuration(value(plist, "duration"));
		return p;
	}

	private static float value(String plist, String key) {
		Matcher m = Pattern.compile("<key>" + key + "</key>\\s*<(real|integer)>([^<]+)<").matcher(plist);
		if (!m.find()) {
			throw new RuntimeException("no " + key + " in particle plist");
		}
		return Float.parseFloat(m.group(2).trim());
	}
}
