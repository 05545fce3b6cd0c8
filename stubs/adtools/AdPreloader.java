// Plain stand-in for the outside ads SDK: ad preloading. No ad is loaded here.
package adtools;

/**
 * Ad preloader.
 */
public class AdPreloader {

    private AdPreloader() {
    }

    public static void preload() {
    }
}
