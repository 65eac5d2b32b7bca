// A stand-in of the ad SDK, not the SDK itself: only the members that the app calls.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
	int adCount = 1;
	float expressWidth;
	float expressHeight;

	public static class Builder {
		private final AdSlot slot = new AdSlot();

		/**
		 * The code id is dropped here, while the SDK's builder keeps it for the request.
		 */
		public Builder setCodeId(String codeId) { return this; }

		public Builder setSupportDeepLink(boolean support) { return this; }

		public Builder setAdCount(int count) { slot.adCount = count; return this; }

		public Builder setExpressViewAcceptedSize(float width, float height) {
			slot.expressWidth = width;
			slot.expressHeight = height;
			return this;
		}

		public Builder setImageAcceptedSize(int width, int height) { return this; }

		public AdSlot build() { return slot; }
	}
}
