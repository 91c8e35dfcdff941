/*
 * Stand-in for the host IDE's editor colour manager: it caches the colours it hands out and
 * disposes them.
 */
package com.ibm.systemz.common.jface.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class ColorManager {

	private final Map<RGB, Color> colors = new HashMap<>();

	public Color getColor(RGB rgb) {
		return colors.computeIfAbsent(rgb, Color::new);
	}

	public void dispose() {
		colors.values().forEach(Color::dispose);
		colors.clear();
	}
}
