package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Hands a config's loaded metadata (or its failure) to the callback and then shuts the loading
 * executor down, as EmojiCompatInitializer's background loader does. It sits in this package
 * because EmojiCompat.Config keeps its metadata loader to it.
 */
public final class BackgroundMetadataLoad extends EmojiCompat.MetadataRepoLoaderCallback {
    private final EmojiCompat.MetadataRepoLoaderCallback callback;
    private final ThreadPoolExecutor executor;

    public BackgroundMetadataLoad(EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    /** Starts the load of the config's metadata, reporting to this callback. */
    public void loadFrom(EmojiCompat.Config config) {
        config.getMetadataRepoLoader().load(this);
    }

    @Override
    public void onLoaded(MetadataRepo metadataRepo) {
        try {
            this.callback.onLoaded(metadataRepo);
        } finally {
            this.executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            this.callback.onFailed(throwable);
        } finally {
            this.executor.shutdown();
        }
    }
}
