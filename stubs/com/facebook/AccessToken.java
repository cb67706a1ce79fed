// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken). The login screen is the
// host's part; a login through LoginManager makes the token and sets it as the current one.
package com.facebook;

public class AccessToken {
    private static AccessToken current = null;

    private final String userId;
    final String name;
    final String email;
    private final long expires;

    public AccessToken(String userId, String name, String email, long expires) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.expires = expires;
    }

    /** The current token, or null. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets the current token; null clears it. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getUserId() {
        return userId;
    }
}
