// Stand-in for the AdMob SDK's ad error (w2.b_2).
package w2;

public class b_2 {
    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int a() {
        return code;
    }

    /** The error message. */
    public String c() {
        return message;
    }
}
