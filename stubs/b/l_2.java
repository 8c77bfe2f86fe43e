// Stand-in for a shrunk activity-library internal (holder of a pending runnable), with only what app.camera calls.
package b;

public class l_2 {
    public Runnable O;
}
