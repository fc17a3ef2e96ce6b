/*
 * Start command for the two replacement servers of stubs/server (stand-ins for the app's backend and the push
 * provider, which can't be reached here): starts both on 127.0.0.1 and prints their base URLs.
 * Usage: StubServers [backendPort [pushPort]]  (defaults 8080 and 8081; 0 = any free port)
 */
package stubs;

import java.nio.file.Path;

import stubs.backend.BackendServer;
import stubs.push.PushProviderServer;

public class StubServers {
    public static void main(String[] args) throws Exception {
        int backendPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        BackendServer backend = new BackendServer("127.0.0.1", backendPort, Path.of("stubs/server/data/backend.json"));
        PushProviderServer push = new PushProviderServer("127.0.0.1", pushPort, Path.of("stubs/server/data/push.json"));
        backend.start();
        push.start();
        System.out.println("backend       (anpi.api.url):        " + backend.baseUrl());
        System.out.println("push provider (lanmefen.api.server): " + push.baseUrl());
    }
}
