/*
 * Ad unit id constants. bannerId is used by MyApplication.showBannerAd.
 */
package valtalio.man.women.photosuit.couplephotosuit.ui_ux;

public class AdUnits {
    public static final String bannerId = "ca-app-pub-3940256099942544/6300978111";
    public static final String interstitialId = "ca-app-pub-3940256099942544/1033173712";
}
