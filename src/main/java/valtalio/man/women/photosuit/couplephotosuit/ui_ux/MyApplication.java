package valtalio.man.women.photosuit.couplephotosuit.ui_ux;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MyApplication extends Application {

    /** Puts a banner for AdUnits.bannerId into the frame and asks for an ad. */
    public static void showBannerAd(Activity activity, FrameLayout frame, int type) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(AdUnits.bannerId);
        frame.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
