/*
 * Handles clicks for three views using a kind code plus a boolean captured at construction. Kind 0
 * reveals part of a card, kind 1 selects a recharge package, and the default kind shows a
 * rejection dialog, opens recharge, or resets retry state. Target and payload are cast per branch:
 * a pair of Views for kind 0, the activity with a package for kind 1, and the activity with a
 * String otherwise.
 */
package app.ui;

public final class MultiActionClickListener implements android.view.View.OnClickListener {
    /**
     * The meaning depends on kind: whether a second child is shown (0), whether the free package
     * was already claimed (1), or whether to open recharge (default).
     */
    public final boolean flag;
    public final int kind;
    public final Object payload;
    public final android.view.KeyEvent.Callback target;

    public MultiActionClickListener(android.view.KeyEvent.Callback callback, Object obj, boolean z, int i) {
        this.kind = i;
        this.target = callback;
        this.payload = obj;
        this.flag = z;
    }

    /**
     * Fixed to kind 1, for a recharge package tile.
     */
    public MultiActionClickListener(boolean z, com.alvavan.app.MainActivity mainActivity, app.live.RechargePackage rechargePackage) {
        this.kind = 1;
        this.flag = z;
        this.target = mainActivity;
        this.payload = rechargePackage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        boolean z = this.flag;
        Object obj = this.payload;
        android.view.KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
                android.view.View view2 = (android.view.View) callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view2, "$v");
                android.view.View view3 = (android.view.View) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view3, "$done");
                android.view.View findViewById = view2.findViewById(2131230866);
                if (findViewById != null) {
                    // 0 is VISIBLE and 8 is GONE: the first child is shown, the done view is
                    // hidden, and the second child is shown only when flag is true.
                    findViewById.setVisibility(0);
                }
                view3.setVisibility(8);
                android.view.View findViewById2 = view2.findViewById(2131230868);
                if (findViewById2 != null) {
                    findViewById2.setVisibility(!z ? 8 : 0);
                    break;
                }
                break;
            case 1:
                java.util.Set set2 = com.alvavan.app.MainActivity.bottomTabPages;
                com.alvavan.app.MainActivity mainActivity = (com.alvavan.app.MainActivity) callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                app.live.RechargePackage rechargePackage = (app.live.RechargePackage) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rechargePackage, "$pkg");
                if (z) {
                    // A free tier that was already claimed only shows a toast saying it cannot be
                    // claimed twice.
                    mainActivity.showShortToast("该免费档已领取，不能重复领取");
                    break;
                } else if (mainActivity.lastTimestamp != rechargePackage.packageId) {
                    mainActivity.lastTimestamp = rechargePackage.packageId;
                    // The grid is rebuilt from productList so the new selection is drawn. With an
                    // empty list or a missing container the grid is left as it is, but the buy
                    // button below is still updated.
                    boolean isEmpty = mainActivity.productList.isEmpty();
                    java.util.HashMap hashMap = mainActivity.pageViews;
                    if (!isEmpty) {
                        android.view.View view4 = (android.view.View) hashMap.get("pg-recharge");
                        android.widget.LinearLayout linearLayout = view4 != null ? (android.widget.LinearLayout) view4.findViewById(2131231221) : null;
                        if (linearLayout != null) {
                            linearLayout.removeAllViews();
                            linearLayout.addView(mainActivity.buildProductGrid(mainActivity.productList));
                        }
                    }
                    mainActivity.updateBuyButton((android.view.View) hashMap.get("pg-recharge"));
                    break;
                } else {
                    return;
                }
            default:
                java.util.Set set3 = com.alvavan.app.MainActivity.bottomTabPages;
                com.alvavan.app.MainActivity mainActivity2 = (com.alvavan.app.MainActivity) callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                // autoplay is checked first, so while it is on the flag is ignored and the payload
                // string goes to the rejection dialog.
                if (mainActivity2.autoplay) {
                    app.account.LiveUpdateUtils.showStreamRejectedDialog(mainActivity2, (String) obj);
                    break;
                } else if (z) {
                    mainActivity2.navigateTo("pg-recharge");
                    break;
                } else {
                    // Clears the pending page, the retry count and autoplay before home is
                    // refreshed.
                    mainActivity2.pendingPage = null;
                    mainActivity2.retryCount = 0;
                    mainActivity2.autoplay = false;
                    mainActivity2.refreshHomePage();
                    break;
                }
        }
    }
}
