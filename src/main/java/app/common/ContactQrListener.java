package app.common;

import app.account.SessionHelper;
import app.ui.Brand;

import com.alvavan.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Dialog button action of "联系客服": shows the brand's support QR code (mode is the caller's tag). */
public final class ContactQrListener implements Function0<Unit> {
    public final MainActivity activity;
    public final String qrUrl;
    public final Brand brand;
    public final int mode;

    public ContactQrListener(MainActivity activity, String qrUrl, Brand brand, int mode) {
        this.activity = activity;
        this.qrUrl = qrUrl;
        this.brand = brand;
        this.mode = mode;
    }

    @Override
    public Unit invoke() {
        SessionHelper.showSupportQrDialog(activity, qrUrl, brand.name);
        return Unit.INSTANCE;
    }
}
