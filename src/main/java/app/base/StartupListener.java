package app.base;

/** Hooks run when the process-wide helper starts and shuts down. */
public interface StartupListener {
    void onStartup();

    void onShutdown();
}
