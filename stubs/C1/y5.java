// Stand-in for a shrunk concurrent-futures internal (future from a resolver), with only what app.camera and FlagDispatchRunnable call.
package C1;

public final class y5 {
    // Hands the resolver a completer tied to a new future, which is done once the completer is set.
    public static V.k_2 a(V.i_2 resolver) {
        V.k_2 future = new V.k_2();
        V.h_2 completer = new V.h_2();
        completer.future = future;
        resolver.k(completer);
        return future;
    }
}
