/*
 * Calls composer.v with the key, then returns composer.H applied to k0_2.e_4.
 */
package app.album2;

public class ComposeLocalUtils {
    public static Object consumeLocal(m0.g_2 composer, int key) {
        composer.v(key);
        return composer.H(androidx.compose.ui.platform.k0_2.e_4);
    }
}
