// Stand-in for the Facebook SDK's exception (d1.r_2), also the error of a Graph response.
package d1;

public class r_2 extends RuntimeException {
    public r_2(String message) {
        super(message);
    }

    /** The error message. */
    public String c() {
        return getMessage();
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
