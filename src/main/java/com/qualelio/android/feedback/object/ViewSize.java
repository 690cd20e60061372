package com.qualelio.android.feedback.object;

/** A view's width and height in screen pixels. */
public class ViewSize {
	private int width;
	private int height;

	/**
	 * Values are stored as given. Negative or zero sizes are not checked.
	 */
	public ViewSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
