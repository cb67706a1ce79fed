// Stand-in for the AdMob SDK's load error (w2.m_2).
package w2;

public class m_2 extends b_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
