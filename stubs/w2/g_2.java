// Stand-in for the AdMob SDK's ad request (w2.g_2), with its builder.
package w2;

public class g_2 {
    public static class a_2 {
        /** Builds the request. */
        public g_2 g() {
            return new g_2();
        }
    }
}
