/*
 * Returns a new d0.m_2 after handing that same instance to composer.p.
 */
package app.subscribe;

public final class ResultBuilder {
    public static d0.m_2 buildFromSource(m0.g_2 composer) {
        d0.m_2 result = new d0.m_2();
        composer.p(result);
        return result;
    }
}
