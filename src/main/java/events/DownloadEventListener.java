/*
 * A single callback serves every DownloadQueue event, and data is an untyped Object that the
 * receiver must cast.
 */
package events;

/**
 * Hears DownloadQueue events: 1 installed, 2 install failed, 3 downloaded, 4 invalid URL,
 * 5 download or unzip failed, 6 invalid APK, 7 step done.
 */
public interface DownloadEventListener {
    void onDownloadEvent(int type, Object data);
}
