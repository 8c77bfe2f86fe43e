// Stand-in for a shrunk tasks-library internal (failure listener), with only what app.camera calls.
package H1;

public interface d_2 {
    void j(Exception exc);
}
