// Stand-in for the AdMob SDK's server-side verification options (q3.e_2), with its builder.
package q3;

public class e_2 {
    public static class a_2 {
        /** Builds the options. */
        public e_2 a() {
            return new e_2();
        }
    }
}
