// Stand-in for the Facebook SDK's login callback (d1.o_2).
package d1;

public interface o_2 {
    void onSuccess(Object result);

    void onCancel();

    /** The login failed. */
    void a(r_2 error);
}
