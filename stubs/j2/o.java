// Stand-in for a shrunk Flutter-plugin internal (camera host), with only what app.camera calls.
package j2;

public class o {
    public boolean m;
}
