/*
 * Checks how the application starts. It boots in-process on a free port and creates a game over
 * HTTP, then runs child JVMs with bad arguments and reads their error output and exit status. It
 * also checks that TeamNames parses a team file directly.
 */
package aibg2018.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import aibg2018.server.config.TeamNames;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApplicationTest {

    @Test
    void startsWithTheShippedMapsAndTeams() throws Exception {
        int port;
        // Opening a server socket on port 0 gets a free port from the system. The socket is closed
        // again so the application can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Spring Boot reads server.port from the system properties at startup. Clearing it in
        // finally stops the port from leaking into later tests in the same JVM.
        System.setProperty("server.port", String.valueOf(port));
        try {
            Application.main(new String[0]);
        } finally {
            System.clearProperty("server.port");
        }
        HttpRequest create = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/game/create"))
                .POST(HttpRequest.BodyPublishers.ofString("teamName1=vi&teamName2=mi"))
                .header("Content-Type", "application/x-www-form-urlencoded").build();
        // Creating with only the two team names must succeed with the shipped maps and team files.
        assertEquals("{\"success\":true}", HttpClient.newHttpClient().send(create, HttpResponse.BodyHandlers.ofString()).body());
    }

    @Test
    void refusesTooManyArgumentsAndAMissingMapsFolder() throws Exception {
        // Three arguments and a maps folder that does not exist are each refused with a message on
        // standard error.
        assertEquals("Too many arguments!", start("maps", "teams", "more"));
        assertEquals("Folder nowhere does not exist", start("nowhere"));
    }

    @Test
    void readsTeamNamesWithSpacesAndSkipsBlankLines(@TempDir Path folder) throws Exception {
        // Each line holds an id, a space and a name. The name keeps its inner spaces and blank
        // lines are ignored, so "2 Dumb Robot" maps "Dumb Robot" to 2.
        TeamNames teamNames = new TeamNames(Files.write(folder.resolve("teams"), List.of("1 mi", "", "2 Dumb Robot")));
        teamNames.loadNames();
        assertEquals(Map.of("mi", 1, "Dumb Robot", 2), teamNames.names);
    }

    private static String start(String... args) throws Exception {
        // A separate JVM with the same classpath lets the test watch the process exit, which it
        // could not do in this JVM.
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Application.class.getName()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).start();
        // Standard error is read to the end before waiting, so the child cannot block on a full
        // pipe.
        String errors = new String(process.getErrorStream().readAllBytes()).trim();
        // Both kinds of refusal end the process with status 255.
        assertEquals(255, process.waitFor());
        return errors;
    }
}
