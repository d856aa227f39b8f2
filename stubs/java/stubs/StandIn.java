package stubs;

import java.io.IOException;

import stubs.server.StandInHttpServer;

/**
 * Stand-in (test only): starts and stops the HTTP stand-in server for a run. The MCU stand-in needs no start:
 * the native-engine shadow reaches it in process. Both serve the data of {@link StandInData}.
 */
public final class StandIn {
    private static StandInHttpServer sServer;

    private StandIn() {
    }

    public static synchronized StandInHttpServer start() throws IOException {
        if (sServer == null) {
            sServer = new StandInHttpServer().start();
        }
        return sServer;
    }

    public static synchronized int port() {
        return sServer == null ? -1 : sServer.getPort();
    }

    /** "127.0.0.1:port", the server address a user types in. */
    public static synchronized String address() {
        return sServer == null ? null : sServer.getAddress();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }
}
