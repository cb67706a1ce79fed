// Stand-in for the AdMob SDK's full-screen content callback (w2.l_2).
package w2;

public abstract class l_2 {
    /** Clicked. */
    public abstract void a();

    /** Dismissed. */
    public abstract void b();

    /** Failed to show. */
    public abstract void c(b_2 adError);

    /** Impression. */
    public abstract void d();

    /** Shown. */
    public abstract void e();
}
