// Stand-in for a shrunk tasks-library internal (success listener), with only what app.camera calls.
package H1;

public interface e_2 {
    void i(Object obj);
}
