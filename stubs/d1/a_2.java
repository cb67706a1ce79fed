// Stand-in for the Facebook SDK's access token (d1.a_2). The login screen is the host's part; a
// login through d2.d0_2 makes the token and sets it as the current one.
package d1;

public class a_2 {
    private static a_2 current = null;

    private final String userId;
    final String name;
    final String email;
    private final long expires;

    public a_2(String userId, String name, String email, long expires) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.expires = expires;
    }

    /** The current token, or null. */
    public static a_2 d() {
        return current;
    }

    /** Sets the current token; null clears it. */
    public static void p(a_2 token) {
        current = token;
    }

    /** Whether the token has expired. */
    public boolean o() {
        return System.currentTimeMillis() >= expires;
    }

    /** The user id. */
    public String m() {
        return userId;
    }
}
