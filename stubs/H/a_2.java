// Stand-in for a shrunk futures internal (async function), with only what app.camera calls.
package H;

public interface a_2 {
    J1.a_2 apply(Object obj);
}
