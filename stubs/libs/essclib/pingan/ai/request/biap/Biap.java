// Stand-in for the ESSC SDK's Biap (essclib.pingan.ai.request.biap), which no registry serves: only the members the app calls.
package essclib.pingan.ai.request.biap;

/** The SDK's page addresses; the service is not available here, so both are empty. */
public class Biap {
    private static final Biap INSTANCE = new Biap();

    public static Biap getInstance() {
        return INSTANCE;
    }

    public String getMainUrl() {
        return "";
    }

    public String getQrCode() {
        return "";
    }
}
