// Stand-in for a shrunk concurrent-futures internal (completer), with only what app.camera and FlagDispatchRunnable call.
package V;

// Keeps the value or error it is given and marks its future done.
public class h_2 {
    public Object value;
    public Throwable error;
    public k_2 future;

    public void a(Object obj) {
        this.value = obj;
        if (future != null) {
            future.complete();
        }
    }

    public void b(Throwable th) {
        this.error = th;
        if (future != null) {
            future.complete();
        }
    }
}
