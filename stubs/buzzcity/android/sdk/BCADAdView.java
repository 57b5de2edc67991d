package buzzcity.android.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/** Plain stand-in for the BuzzCity ad view: an empty ViewGroup that loads no ad. */
public class BCADAdView extends FrameLayout {
	public String partnerID;

	public BCADAdView(Context context, BCADAdType type, BCADAdSize size) {
		super(context);
	}

	public void setApplicationID(String applicationID) {
	}
}
