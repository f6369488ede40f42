// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), which no registry serves here. The camera is a device,
// so this is a plain view: the code registers its Delegate and starts or stops spotting, and whatever plays the
// camera hands the scanned text to scan(String), which passes it to the delegate while spotting is on; handing over
// a code ends spotting until startSpot is called again.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Starts looking for codes; it goes on until a code is handed over, stopCamera or onDestroy. */
    public void startSpot() {
        spotting = true;
    }

    public void stopCamera() {
        spotting = false;
    }

    public void onDestroy() {
        spotting = false;
        delegate = null;
    }

    /** The camera's part: the text of a code it has read. */
    public void scan(String text) {
        if (spotting && delegate != null) {
            spotting = false;
            delegate.onScanQRCodeSuccess(text);
        }
    }
}
