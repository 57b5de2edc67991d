package com.google.android.gms.common.api;

import android.content.Context;

/** Plain stand-in for Google Play services' GoogleApiClient: it connects to nothing. */
public class GoogleApiClient {

	public static class Builder {
		public Builder(Context context) {
		}

		/**
		 * Ignores the API here, while Play services' Builder records it for the client to connect.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}

	public void disconnect() {
	}
}
