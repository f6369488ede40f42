// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), which no registry serves here: the ZXing flavour of
// QRCodeView, which has everything (see QRCodeView).
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
