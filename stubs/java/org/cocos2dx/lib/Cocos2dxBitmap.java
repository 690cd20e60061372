/*
 * Stand-in for the engine's text bitmap helper: only the paint set-up and the line wrapping that
 * the game's code calls, measured with android.graphics.Paint.
 */
package org.cocos2dx.lib;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.LinkedList;

public class Cocos2dxBitmap {
	public static final int HORIZONTAL_ALIGN_LEFT = 1;
	public static final int HORIZONTAL_ALIGN_RIGHT = 2;
	public static final int HORIZONTAL_ALIGN_CENTER = 3;

	public static Paint newPaint(String fontName, int fontSize, int horizontalAlignment) {
		Paint paint = new Paint();
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		// Font files (".ttf") are not loaded from assets here, unlike the engine's newPaint.
		paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
		if (horizontalAlignment == HORIZONTAL_ALIGN_CENTER) {
			paint.setTextAlign(Paint.Align.CENTER);
		} else if (horizontalAlignment == HORIZONTAL_ALIGN_RIGHT) {
			paint.setTextAlign(Paint.Align.RIGHT);
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
		}
		return paint;
	}

	/**
	 * Splits content into lines no wider than maxWidth: each line takes as many characters as fit,
	 * broken at the last space that fits (the one right after them included) when it has one, and
	 * always at least one character; the next line starts at the next word.
	 */
	public static LinkedList<String> divideStringWithMaxWidth(String content, int maxWidth, Paint paint) {
		LinkedList<String> lines = new LinkedList<String>();
		int start = 0;
		while (start < content.length()) {
			int end = start + 1;
			while (end < content.length() && paint.measureText(content, start, end + 1) <= maxWidth) {
				end++;
			}
			if (end < content.length()) {
				int space = content.lastIndexOf(' ', end);
				if (space > start) {
					end = space + 1;
				}
			}
			String line = content.substring(start, end);
			lines.add(end < content.length() ? line.replaceAll(" +$", "") : line);
			start = end;
			while (start < content.length() && content.charAt(start) == ' ') {
				start++;
			}
		}
		return lines;
	}
}
