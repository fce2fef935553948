package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for the 2D engine's selector: a public method of the target, named with its parameter
 * types as in "name(float,int,Object)" (spaces ignored), called with the given arguments.
 */
public class TargetSelector {
	private final Object target;
	private final String method;
	private final Class<?>[] types;
	private final Object[] args;

	public TargetSelector(Object target, String selector, Object[] args) {
		String s = selector.replace(" ", "");
		int open = s.indexOf('(');
		String[] names = s.substring(open + 1, s.length() - 1).split(",");
		this.target = target;
		this.method = s.substring(0, open);
		this.types = new Class<?>[names.length];
		this.args = args;
		for (int i = 0; i < names.length; i++) {
			types[i] = names[i].equals("float") ? float.class : names[i].equals("int") ? int.class : Object.class;
		}
	}

	public void invoke() {
		try {
			target.getClass().getMethod(method, types).invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
					: new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
