// Stand-in for the Facebook SDK's login result (d2.f0_2).
package d2;

import d1.a_2;

public class f0_2 {
    private final a_2 token;

    f0_2(a_2 token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "LoginResult{userId=" + token.m() + "}";
    }
}
