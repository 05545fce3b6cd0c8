// Plain stand-in for the outside ads SDK: size listener of the banner slot (BannerAdsContainer).
package listener;

/**
 * Told the new size of a view.
 */
public interface OnViewSizeChangeListener {
    void onViewSizeChanged(int width, int height);
}
