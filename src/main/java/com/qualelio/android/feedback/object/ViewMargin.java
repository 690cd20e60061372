/*
 * Holds four margin values fixed when the object is built; there are no setters, so an instance
 * never changes afterwards.
 */
package com.qualelio.android.feedback.object;

/** A view's margins in screen pixels. */
public class ViewMargin {
	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;

	/**
	 * Arguments come in left, top, right, bottom order, and nothing is checked, so negative values
	 * are kept as given.
	 */
	public ViewMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public int getMarginRight() {
		return marginRight;
	}

	public int getMarginBottom() {
		return marginBottom;
	}
}
