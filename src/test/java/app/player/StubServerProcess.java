/*
 * Shared by the test classes to launch the stub server as a separate java process running one
 * source file. Its data is copied into a fresh temporary directory, published as data, so tests
 * can read and rewrite the served files. start does nothing while a process exists and blocks
 * until the port accepts connections. stop kills the process and clears it, so the next start
 * makes a fresh copy. Both methods synchronize on the class.
 */
package app.player;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts stubs/server/StubServer.java on the port of the configured server address, over a copy
 * of stubs/server/data, and stops it.
 */
public final class StubServerProcess {
    private static Process process;
    public static Path data;

    public static synchronized void start(String baseUrl) throws Exception {
        if (process != null) return;
        // The address must carry an explicit port, because URI.getPort gives -1 otherwise.
        int port = URI.create(baseUrl).getPort();
        data = Files.createTempDirectory("stub-data");
        // The path is relative to the working directory, so tests must run from the module root.
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk yields each directory before its contents, so parents exist before files
            // are copied into them.
            for (Path from : (Iterable<Path>) files::iterator) {
                // The relative path goes through toString so that it resolves against the
                // temporary directory.
                Path to = data.resolve(source.relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to);
                else Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // The launcher runs the single source file directly, with the port and data directory as
        // arguments; all its output goes to target/stub-server.log.
        process = new ProcessBuilder(java, "stubs/server/StubServer.java", "" + port, data.toString())
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            // A successful connection means the server is listening, and the socket is closed at
            // once.
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                // Gives up when the process has exited or 60 s have passed.
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("StubServer did not start, see target/stub-server.log");
                }
                Thread.sleep(100);
            }
        }
    }

    public static synchronized void stop() throws InterruptedException {
        if (process == null) return;
        process.destroy();
        // Waits for the exit before clearing the field, so a following start does not overlap the
        // old process.
        process.waitFor();
        process = null;
    }
}
