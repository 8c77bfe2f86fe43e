// Stand-in for a shrunk futures internal (async function), with only what app.camera calls.
package F;

public class g {
    public Object c(Object input) {
        return null;
    }
}
