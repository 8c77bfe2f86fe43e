// Stand-in for a shrunk activity-library internal, with only what app.camera calls.
package k;

public class t_2 {
}
