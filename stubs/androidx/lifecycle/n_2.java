// Stand-in for a shrunk process-lifecycle internal (lifecycle event enum), with only what app.camera calls.
package androidx.lifecycle;

public enum n_2 {
    ON_PAUSE,
    ON_STOP
}
