// Stand-in for Smartisan OneStep (smartisanos.api), which no registry serves: only the members the app calls.
package smartisanos.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** One Step (drag content to other apps) exists only on Smartisan devices; here it is never showing. */
public class OneStepHelper {
    private static OneStepHelper instance;

    private OneStepHelper() {
    }

    public static synchronized OneStepHelper getInstance(Context context) {
        if (instance == null) instance = new OneStepHelper();
        return instance;
    }

    public boolean isOneStepShowing() {
        return false;
    }

    /** Nothing to drag to: One Step is never showing. */
    public void dragLink(View view, String link) {
    }

    /** Nothing to drag to: One Step is never showing. */
    public void dragText(View view, String text, String mimeType, Bitmap thumbnail, String extra) {
    }
}
