package app.overlay.task;

import java.io.Serializable;

/**
 * The diagnostics callback of AndroidX ProfileInstaller (that library is not a dependency here):
 * app.support.CompatUtils implements it and logs what it receives.
 */
public interface PanelController {
    void onResultReceived(int code, Serializable data);

    void onProfileCompressed();
}
