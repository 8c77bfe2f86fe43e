// Stand-in for a shrunk camera-library internal (camera state enum), with only what app.camera and FlagDispatchRunnable call.
package r;

public enum A_2 {
    PENDING_OPEN,
    OPENING_WITH_ERROR,
    OPENED,
    REOPENING,
    REOPENING_QUIRK
}
