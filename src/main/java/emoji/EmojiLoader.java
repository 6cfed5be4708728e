package emoji;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

import app.ui.ActionRunnable;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * EmojiCompat's default background loader (EmojiCompatInitializer's, which AndroidX keeps to its
 * package): loads the emoji font's metadata on a one-thread executor that ends once the load has
 * reported. The load itself is ActionRunnable's emoji case.
 */
public final class EmojiLoader implements EmojiCompat.MetadataRepoLoader {
    public final Context context;

    public EmojiLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
        // One low-priority thread that times out after 15 s idle, as AndroidX's background executor.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), runnable -> {
            Thread thread = new Thread(runnable, "EmojiCompatInitializer");
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        });
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new ActionRunnable(this, loaderCallback, executor, 6));
    }
}
