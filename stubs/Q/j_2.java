// Stand-in for a shrunk camera-library internal (capture result with a tag), with only what app.camera calls.
package Q;

public class j_2 extends E.v_2 {
    public final E.v_2 result;
    public final Object tag;
    public final long timestamp;

    public j_2(E.v_2 result, Object tag, long timestamp) {
        this.result = result;
        this.tag = tag;
        this.timestamp = timestamp;
    }
}
