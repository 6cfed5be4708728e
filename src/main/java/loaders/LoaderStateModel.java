package loaders;

import android.util.SparseArray;

import androidx.lifecycle.ViewModel;

/**
 * The ViewModel that keeps a screen's loaders across configuration changes (AndroidX Loader's
 * LoaderViewModel; that library is not a dependency here). Cleared with its owner.
 */
public class LoaderStateModel extends ViewModel {
    public final SparseArray<Object> loaders = new SparseArray<>();
    public boolean creatingLoader;

    @Override
    protected void onCleared() {
        loaders.clear();
    }
}
