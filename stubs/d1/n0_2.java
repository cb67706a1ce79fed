// Stand-in for the Facebook SDK's Graph response (d1.n0_2).
package d1;

public class n0_2 {
    private final r_2 error;

    n0_2(r_2 error) {
        this.error = error;
    }

    /** The error, or null when the request succeeded. */
    public r_2 b() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: error: " + error + "}";
    }
}
