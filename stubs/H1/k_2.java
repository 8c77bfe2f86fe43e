// Stand-in for a shrunk tasks-library internal (task), with only what app.camera calls.
package H1;

public class k_2 {
}
