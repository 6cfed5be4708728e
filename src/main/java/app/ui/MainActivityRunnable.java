/*
 * Performs one of six main-activity transitions when run, chosen by kind: sending the task to the
 * background, refreshing the my page, or handling a login-state outcome. Kind 2 and every higher
 * value clear loggedIn first and then show the page that fits the outcome. Kinds 0 and 1 leave
 * loggedIn untouched.
 */
package app.ui;

public final class MainActivityRunnable implements java.lang.Runnable {
    public final com.alvavan.app.MainActivity activity;
    public final int kind;

    public MainActivityRunnable(com.alvavan.app.MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        android.view.View page2;
        int i = this.kind;
        com.alvavan.app.MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Passing true moves the task back even when this activity is not the root of its
                // task.
                mainActivity.moveTaskToBack(true);
                break;
            case 1:
                // Section visibility is refreshed only if the user is still on pg-my when this
                // runs and that page view exists.
                if (kotlin.jvm.internal.Intrinsics.areEqual(mainActivity.currentPage, "pg-my") && (page2 = mainActivity.getPage2("pg-my")) != null) {
                    app.live2.LiveUiHelper.updateSectionVisibility(mainActivity, page2);
                    break;
                }
                break;
            case 2:
                mainActivity.loggedIn = false;
                String str = mainActivity.currentPage;
                if (str != null) {
                    // Re-shows the current page, refreshes home and loads the session. currentPage
                    // is checked only after loadSession, so a user still on the login page at that
                    // point is moved home with an auto-login toast.
                    mainActivity.showPage2(str);
                }
                mainActivity.refreshHomePage();
                mainActivity.loadSession();
                if (kotlin.jvm.internal.Intrinsics.areEqual(mainActivity.currentPage, "pg-login")) {
                    mainActivity.showPage("pg-home");
                    mainActivity.showShortToast("已自动登录");
                    break;
                }
                break;
            case 3:
                mainActivity.loggedIn = false;
                mainActivity.showPage("pg-login");
                mainActivity.showPage2("pg-login");
                break;
            case 4:
                mainActivity.loggedIn = false;
                mainActivity.showPage("pg-newroom");
                // The toast says the account has no live room yet and one must be created first.
                mainActivity.showShortToast("账号下还没有直播间，先创建一个");
                break;
            default:
                mainActivity.loggedIn = false;
                mainActivity.refreshHomePage();
                break;
        }
    }
}
