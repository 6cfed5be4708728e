/*
 * Mutable record pairing a label and detail text with a timestamp and a callback.
 */
package app.live2;

public final class PendingEntry {
    public String label;
    public String detail;
    public long timestamp;
    public Runnable callback;
}
