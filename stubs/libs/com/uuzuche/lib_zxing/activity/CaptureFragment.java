// Stand-in for zxing-library (com.uuzuche.lib_zxing), which no registry serves: only the members the app calls.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * The QR scanner screen. It shows the layout given through CodeUtils.setFragmentArgs (or an empty
 * view). There is no camera here: in its place, while the screen is shown, it looks every 200 ms
 * for a picture file named by the system property {@link #PICTURE} and decodes it with ZXing core;
 * the callback gets the text, or onAnalyzeFailed when the picture holds no code (or is no picture).
 */
public class CaptureFragment extends Fragment {
    /** The system property naming the picture "in front of the camera". */
    public static final String PICTURE = "scanner.picture";

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable look = new Runnable() {
        @Override
        public void run() {
            String file = System.getProperty(PICTURE, "");
            if (file.isEmpty()) {
                handler.postDelayed(this, 200);
            } else {
                analyze(file);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        if (layoutId != 0) return inflater.inflate(layoutId, container, false);
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(look, 200);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(look);
        super.onPause();
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    private void analyze(String file) {
        if (analyzeCallback == null) return;
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            analyzeCallback.onAnalyzeFailed();
            return;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        String text;
        try {
            text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // A picture that is the code alone (as a screen shows it) is read again as such: the
            // finder-pattern search misses some of those.
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
            } catch (ReaderException stillNone) {
                analyzeCallback.onAnalyzeFailed();
                return;
            }
        }
        analyzeCallback.onAnalyzeSuccess(bitmap, text);
    }
}
