/*
 * Holds the two stub servers shared by every test in the JVM. start creates them once from their
 * data files on ports the system picks, and sets the system properties on every call. reset
 * restores their data and then waits for the push SDK's start worker. The accessors call start
 * first, so callers never get null; start and reset are synchronized on the class.
 */
package jp.co.minovan.kakushin.anpi.testing;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;

import androidx.work.WorkManager;

import jp.co.minovan.kakushin.anpi.pushes.LanmeFenStartWorker;

import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.push.PushProviderServer;

/**
 * Starts the replacement backend and push provider (stubs/server) on 127.0.0.1 once per JVM and points the app at
 * them through the system properties "anpi.api.url" and "lanmefen.api.server".
 */
public final class Servers {
    /**
     * Null until the first start; both fields are set together and never replaced afterwards.
     */
    private static BackendServer backend;
    private static PushProviderServer push;

    private Servers() {
    }

    public static synchronized void start() {
        if (backend == null) {
            try {
                // Port 0 lets the system choose a free port, which baseUrl reports afterwards; an
                // IOException is rethrown unchecked.
                backend = new BackendServer("127.0.0.1", 0, Path.of("stubs/server/data/backend.json"));
                push = new PushProviderServer("127.0.0.1", 0, Path.of("stubs/server/data/push.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            backend.start();
            push.start();
        }
        // Set on every call, not only the first, so the app points at the stubs even if the
        // properties were changed since.
        System.setProperty("anpi.api.url", backend.baseUrl());
        System.setProperty("lanmefen.api.server", push.baseUrl());
    }

    /** Back to the starting data: reloads the backend's data file, forgets sessions, devices and logs. */
    public static synchronized void reset() {
        start();
        backend.reset();
        push.reset();
        awaitStartWorker();
    }

    /**
     * The push SDK's start worker, queued when the app starts, edits the shared preferences on its own thread; a
     * test goes on once it has finished, so the two never edit at the same time.
     */
    private static void awaitStartWorker() {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        TestLogin.await(() -> {
            try {
                // allMatch is true for an empty list, so when no worker was queued there is
                // nothing to wait for.
                return workManager.getWorkInfosByTag(LanmeFenStartWorker.class.getName()).get().stream()
                        .allMatch(work -> work.getState().isFinished());
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The backend (state(), requests(), account(company, user), dropSessions()). */
    public static BackendServer backend() {
        start();
        return backend;
    }

    /** The push provider (devices(), logs(), refused()). */
    public static PushProviderServer push() {
        start();
        return push;
    }
}
