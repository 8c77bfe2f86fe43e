// Stand-in for a shrunk concurrent-futures internal (resolver), with only what app.camera and FlagDispatchRunnable call.
package V;

public interface i_2 {
    Object k(h_2 completer);
}
