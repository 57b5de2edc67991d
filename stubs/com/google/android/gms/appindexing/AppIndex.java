package com.google.android.gms.appindexing;

/** Plain stand-in for Google Play services' app indexing: the API's name only. */
public final class AppIndex {
	/**
	 * A plain string here, where Play services' field is an Api object.
	 */
	public static final Object APP_INDEX_API = "AppIndex.API";
}
