/*
 * Stand-in for the Facebook SDK's Sharer: the result of a share that went through.
 */
package com.facebook.share;

public interface Sharer {
	final class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}

		@Override
		public String toString() {
			return "Result{postId=" + postId + "}";
		}
	}
}
