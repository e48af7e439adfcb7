// Stand-in for XWeb's log callback interface (R8 name gk.d_2), which is not served: XWeb hands its log lines
// to the app through it.
package gk;

public interface d_2 {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
