package aibg2018.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ApplicationTest {

    @Test
    void startsWithTheShippedMapsAndTeams() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("server.port", String.valueOf(port));
        try {
            Application.main(new String[0]);
        } finally {
            System.clearProperty("server.port");
        }
        HttpRequest create = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/game/create"))
                .POST(HttpRequest.BodyPublishers.ofString("teamName1=vi&teamName2=mi"))
                .header("Content-Type", "application/x-www-form-urlencoded").build();
        assertEquals("{\"success\":true}", HttpClient.newHttpClient().send(create, HttpResponse.BodyHandlers.ofString()).body());
    }

    @Test
    void refusesTooManyArgumentsAndAMissingMapsFolder() throws Exception {
        assertEquals("Too many arguments!", start("maps", "teams", "more"));
        assertEquals("Folder nowhere does not exist", start("nowhere"));
    }

    private static String start(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Application.class.getName()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).start();
        String errors = new String(process.getErrorStream().readAllBytes()).trim();
        assertEquals(255, process.waitFor());
        return errors;
    }
}
