/*
 * Stand-in for the Facebook SDK's ShareLinkContent: a link with its title, description and image,
 * made with its Builder.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's class, which extends ShareContent and is Parcelable, this one is a plain holder
 * of the four fields, so it cannot be put in an Intent or Bundle.
 */
public final class ShareLinkContent {
	private final String contentTitle;
	private final String contentDescription;
	private final Uri contentUrl;
	private final Uri imageUrl;

	private ShareLinkContent(Builder builder) {
		contentTitle = builder.contentTitle;
		contentDescription = builder.contentDescription;
		contentUrl = builder.contentUrl;
		imageUrl = builder.imageUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}

	public static final class Builder {
		private String contentTitle;
		private String contentDescription;
		private Uri contentUrl;
		private Uri imageUrl;

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
