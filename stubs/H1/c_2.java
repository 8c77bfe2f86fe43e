// Stand-in for a shrunk tasks-library internal (complete listener), with only what app.camera calls.
package H1;

public interface c_2 {
    void d(k_2 task);
}
