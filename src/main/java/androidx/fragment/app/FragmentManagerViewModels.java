package androidx.fragment.app;

import androidx.lifecycle.ViewModel;

/** Builds FragmentManager's package-private ViewModel (what its own factory does) for app.support.CompatUtils. */
public final class FragmentManagerViewModels {
    private FragmentManagerViewModels() {}

    public static ViewModel create(boolean stateAutomaticallySaved) {
        return new FragmentManagerViewModel(stateAutomaticallySaved);
    }
}
