package config;

/** Which variant of the app this build is, and where its server is. */
public final class AppConfig {

    /** The product variant: picks agreement pages and settings rows; 3 also hides the splash skip button. */
    public static Integer appType = 8;

    /** Picks the report contacts: 1 and 4 have their own, any other value the default ones. */
    public static int userType = 0;

    private static final String API_URL = "https://api.provider.example/";

    private AppConfig() {
    }

    /** The API base URL: the system property tec.api.url, else the product's server. */
    public static String apiUrl() {
        String url = System.getProperty("tec.api.url", API_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
