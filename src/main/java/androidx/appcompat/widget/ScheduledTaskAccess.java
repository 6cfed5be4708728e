package androidx.appcompat.widget;

/** The package-private AppCompat members that app.support.ScheduledTask kinds 4 and 5 run. */
public final class ScheduledTaskAccess {
    private ScheduledTaskAccess() {}

    /** DropDownListView's hover-resolve runnable: clears itself and refreshes the drawable state. */
    public static void resolveHover(Object target) {
        DropDownListView dropDownList = (DropDownListView) target;
        dropDownList.mResolveHoverRunnable = null;
        dropDownList.drawableStateChanged();
    }

    /** Shows the soft keyboard for the search field when a request is pending (served once). */
    public static void showSoftInputIfNecessary(SearchView.SearchAutoComplete searchAutoComplete) {
        searchAutoComplete.showSoftInputIfNecessary();
    }
}
