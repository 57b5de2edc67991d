package buzzcity.android.sdk;

/** Plain stand-in for the BuzzCity ad SDK's ad types. */
public enum BCADAdType {
	BCAD_TYPE_IMAGE
}
