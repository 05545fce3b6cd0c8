// Plain stand-in for the outside privacy-page SDK: what its privacy policy page shows. The page
// is not loaded here; the title and the address are shown as text.
package privacy;

/**
 * Privacy policy page options.
 */
public class PrivacyPolicyBuilder {
    private String title;
    private String url;

    public PrivacyPolicyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyPolicyBuilder setUrlCn(String urlCn) {
        return this;
    }

    public PrivacyPolicyBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
