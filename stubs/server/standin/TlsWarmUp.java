// Part of the servers' stand-in: Robolectric puts Conscrypt first among the security providers,
// and the JDK's own TLS (which the stand-in's HTTPS side uses) then fails to set up its named
// groups. Surefire runs this listener before any sandbox starts, so the JDK's TLS is set up first.
package standin;

import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class TlsWarmUp extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, null, null);
        context.createSSLEngine();
    }
}
