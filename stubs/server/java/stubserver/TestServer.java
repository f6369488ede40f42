/*
 * Test helper for the stand-in server (stubs/server; replaces the app's real backend in the tests): starts one
 * StubServer per test JVM on 127.0.0.1:443 (TLS, key from system property test.tls.keystore) and :80, data from
 * stubs/server/seed.json. Call TestServer.start() from @BeforeClass: the server's TLS context is made there, before
 * Robolectric installs Conscrypt (see the build prototype's report, section 7).
 */
package stubserver;

import java.nio.file.Path;

public final class TestServer {
    private static StubServer server;

    private TestServer() {}

    /** Starts the server once (later calls return the same store): the data tests read and change. */
    public static synchronized Store start() {
        if (server == null) {
            try {
                StubServer s = new StubServer(new Store(Path.of(System.getProperty("stub.dir", "stubs/server"))));
                s.start(StubServer.tls(System.getProperty("test.tls.keystore", "target/test-tls/server.p12")), 443, 80);
                server = s;
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return server.store;
    }
}
