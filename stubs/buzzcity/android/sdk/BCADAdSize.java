package buzzcity.android.sdk;

/** Plain stand-in for the BuzzCity ad SDK's ad sizes. */
public enum BCADAdSize {
	BCAD_SIZE_320x50
}
