/*
 * Starts the server on a random port and drives it through HTTP requests and a websocket client.
 * It checks JSON bodies, the saved game record and the messages spectators receive. send issues
 * requests asynchronously, so a test can leave a /game/random or /game/play call open while it
 * sends others; later, get and create add parsing and joining. A static block sets the service's
 * static maps folder and team names before any context loads.
 */
package aibg2018.server.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aibg2018.server.Application;
import aibg2018.server.config.TeamNames;
import aibg2018.server.dao.GameEntity;
import aibg2018.server.dao.GameEntityDao;
import aibg2018.server.service.GameService;
import aibg2018.server.service.impl.GameServiceImpl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ContainerProvider;
import javax.websocket.WebSocketContainer;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.annotation.DirtiesContext.ClassMode;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Each job over HTTP against a fresh server, so that each test starts with no games; on the
 * shipped map, whose game form defaults seat the teams mi (1) and vi (2) in game 1.
 */
@SpringBootTest(classes = Application.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@DirtiesContext(classMode = ClassMode.AFTER_EACH_TEST_METHOD)
class GameControllerTest {
    static {
        // These are static fields of GameServiceImpl, so they are set when the test class loads,
        // which is before Spring builds the context. The relative paths resolve against the
        // working directory.
        GameServiceImpl.MAPS_FOLDER = new File("maps");
        GameServiceImpl.teamNames = new TeamNames(Paths.get("teams"));
        GameServiceImpl.teamNames.loadNames();
    }

    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final ObjectMapper JSON = new ObjectMapper();

    @LocalServerPort
    private int port;

    @Autowired
    private GameEntityDao gameEntityDao;

    @Autowired
    private GameService gameService;

    private CompletableFuture<HttpResponse<String>> send(String path, String form) {
        // Actions such as "initial 19 16" contain spaces, which URI.create rejects, so they are
        // encoded as %20. The 20-second timeout makes a request the server never answers fail
        // instead of hanging.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path.replace(" ", "%20")))
                .timeout(Duration.ofSeconds(20));
        // A form body makes the request a form POST; without one it is a plain GET.
        if (form != null)
            request.POST(HttpRequest.BodyPublishers.ofString(form)).header("Content-Type", "application/x-www-form-urlencoded");
        return HTTP.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private CompletableFuture<JsonNode> later(String path) {
        return send(path, null).thenApply(response -> read(response.body()));
    }

    private JsonNode get(String path) {
        return later(path).join();
    }

    private JsonNode create(String form) {
        return read(send("/game/create", form).join().body());
    }

    private static JsonNode read(String body) {
        try {
            return JSON.readTree(body);
        } catch (Exception ex) {
            // The raw body becomes the exception message, so a failed test shows what the server
            // actually returned.
            throw new IllegalStateException(body, ex);
        }
    }

    @Test
    void createSeatsBothTeamsOrSaysWhatIsWrong() {
        // teamName1=vi seats vi, whose id is 2, as player 1, which reverses the default order.
        assertTrue(create("teamName1=vi&teamName2=mi").get("success").asBoolean());
        JsonNode game = get("/game?gameID=1");
        assertEquals(2, game.get("player1").get("id").asInt());
        assertEquals(1, game.get("player2").get("id").asInt());
        // An empty form falls back to the defaults, which means game 1 again, so the second
        // creation is refused.
        assertEquals("Game with id=1 already exists", create("").get("message").asText());
        assertEquals("Team nobody does not exist", create("gameID=2&teamName2=nobody").get("message").asText());
        // The missing-map message ends with the path tried, so only its ending is compared.
        assertTrue(create("gameID=2&mapName=nowhere.txt").get("message").asText().endsWith("does not exist!"));
    }

    @Test
    void gameAndMapAreServedAsJson() {
        create("");
        JsonNode game = get("/game?gameID=1");
        assertEquals(1, game.get("id").asInt());
        // ResourceStack is serialized through its @JsonValue map, so counts are keyed by resource
        // name. otherPlayer is left out by @JsonIgnore.
        assertEquals(0, game.get("player1").get("resourceStack").get("WOOD").asInt());
        assertFalse(game.get("player1").has("otherPlayer"));
        // tiles is indexed by row and then column, so get(1).get(1) is the tile at x 1, y 1.
        assertEquals("WOOD", get("/spectate/map?gameID=1").get("tiles").get(1).get(1).get("resource").asText());
    }

    private void awaitGame(int gameID) throws InterruptedException {
        // An empty body means the game does not exist yet. Polling stops after 100 attempts at 50
        // ms, about 5 seconds.
        for (int wait = 0; send("/game?gameID=" + gameID, null).join().body().isEmpty(); wait++) {
            assertTrue(wait < 100, "no game " + gameID + " created");
            Thread.sleep(50);
        }
    }

    /**
     * Later random callers get new games, and a random game joined by id is no longer offered.
     */
    @Test
    void randomSeatsTheFirstCallerAsPlayer1AndTheSecondAsPlayer2() throws Exception {
        CompletableFuture<JsonNode> first = later("/game/random?playerID=1");
        // Waiting until game 1 exists makes the second caller join it instead of opening a game of
        // its own.
        awaitGame(1);
        later("/game/random?playerID=2");
        JsonNode game = first.join().get("game");
        assertEquals(1, game.get("player1").get("id").asInt());
        assertEquals(2, game.get("player2").get("id").asInt());
        // A game with both seats filled refuses a third player joining by id.
        assertEquals("Game already populated", get("/game/join?gameID=1&playerID=3").get("message").asText());
        CompletableFuture<JsonNode> third = later("/game/random?playerID=3");
        // Player 3 waits in a new game 2, which player 4 then joins by id, and that join releases
        // player 3's pending request.
        awaitGame(2);
        later("/game/join?gameID=2&playerID=4");
        assertEquals(2, third.join().get("game").get("id").asInt());
        later("/game/random?playerID=5");
        awaitGame(3);
        // Player 5's random request opens game 3, which shows that game 2 was no longer offered
        // and still holds player 4.
        assertEquals(4, get("/game?gameID=2").get("player2").get("id").asInt());
    }

    @Test
    void playAnswersTheMapToAPlayerAndAnErrorToOthers() {
        create("");
        JsonNode map = get("/game/play?gameID=1&playerID=1");
        assertEquals(1, map.get("playerId").asInt());
        // The shipped map has 72 intersections, and the neighbours of intersection 2 are listed in
        // ascending order as 0, 1 and 12.
        assertEquals(72, map.get("container").get("intersectionCoordinates").size());
        assertEquals("[0,1,12]", map.get("container").get("indexMap").get(2).toString());
        assertEquals("Not a player in this game", get("/game/play?gameID=1&playerID=3").get("message").asText());
    }

    /**
     * Player 1 builds five cities while player 2 passes; it can pay only if resources are
     * gathered after actions, and it wins exactly at the maximum score.
     */
    @Test
    void playersTakeTurnsUntilOneWinsAndTheGameIsSaved() {
        create("");
        // Player 2's play request completes once it has the turn. From then on it passes until the
        // game reports a winner.
        CompletableFuture<Void> player2 = later("/game/play?gameID=1&playerID=2").thenRun(() -> {
            while (get("/game?gameID=1").get("winner").isNull())
                get("/doAction?gameID=1&playerID=2&action=pass");
        });
        get("/game/play?gameID=1&playerID=1");
        // The answer to player 1's move carries action text from player 2's side, which here is
        // only passes.
        assertEquals("pass pass", get("/doAction?gameID=1&playerID=1&action=initial 19 16").get("action").asText());
        // Two opening towns upgraded to cities give 4 points. The builder then walks over new
        // roads to 55, 66 and 64, building and upgrading a town at each, for five cities, or 2 × 5
        // = 10 points.
        for (String action : List.of("initial 42 45", "upgradetown 42", "upgradetown 19", "move 45", "buildroad 55",
                "move 55", "buildtown", "upgradetown 55", "buildroad 56", "move 56", "buildroad 66", "move 66", "buildtown",
                "upgradetown 66", "buildroad 67", "move 67", "buildroad 64", "move 64", "buildtown", "upgradetown 64")) {
            // When an action cannot be paid for yet, player 1 passes to let resources build up,
            // with at most 10 passes per action.
            for (int pass = 0; !get("/train/canAction?gameID=1&playerID=1&action=" + action).get("success").asBoolean(); pass++) {
                assertTrue(pass < 10, "player 1 cannot " + action);
                get("/doAction?gameID=1&playerID=1&action=pass");
            }
            // A body without a message field means the action was accepted.
            assertFalse(get("/doAction?gameID=1&playerID=1&action=" + action).has("message"));
        }
        // Player 2's loop ends only when a winner exists, so once it has finished the record
        // should already be saved.
        player2.join();
        // The saved record shows the exact maximum for player 1 and no buildings for player 2, who
        // only passed.
        GameEntity saved = gameEntityDao.getGameEntity(1);
        assertEquals(1, saved.getWinnerId());
        assertEquals(10, saved.getPlayer1Score());
        assertEquals(0, saved.getPlayer2Score());
    }

    @Test
    void trainingAnswersWithTheRandomBotAsPlayer2() {
        create("");
        assertEquals(1, get("/train/play?gameID=1&playerID=1").get("playerId").asInt());
        assertTrue(get("/train/canAction?gameID=1&playerID=1&action=initial 19 16").get("success").asBoolean());
        assertFalse(get("/train/canAction?gameID=1&playerID=1&action=move 16").get("success").asBoolean());
        // One training action is answered with text holding two initial placements, and player 2
        // afterwards holds two towns.
        String answer = get("/train/doAction?gameID=1&playerID=1&action=initial 19 16").get("action").asText();
        assertTrue(answer.matches("initial \\d+ \\d+ initial \\d+ \\d+"), answer);
        assertEquals(2, get("/game?gameID=1").get("player2").get("towns").size());
        // A second game checks that the bot also answers in a game other than game 1.
        create("gameID=2");
        answer = get("/train/doAction?gameID=2&playerID=1&action=initial 19 16").get("action").asText();
        assertTrue(answer.matches("initial \\d+ \\d+ initial \\d+ \\d+"), "game 2: " + answer);
    }

    @Test
    void aScoreAboveTheMaximumEndsTheGameAndNotTheServer() {
        create("");
        // Eleven towns give a score of 11, one more than the maximum. The next action must be
        // refused as the game being over, and the server must not fail.
        gameService.getByID(1).getPlayer1().getTowns().addAll(List.of(0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20));
        assertEquals("Game 1 is over", get("/doAction?gameID=1&playerID=1&action=pass").get("message").asText());
    }

    @Test
    void subscribeRecordsEachAddressOnce() {
        HttpResponse<String> first = send("/spectate/subscribe?gameID=1", null).join();
        assertEquals(200, first.statusCode());
        assertEquals("\"Subscribed\"", first.body());
        // A second subscription from the same address is refused with status 300.
        HttpResponse<String> second = send("/spectate/subscribe?gameID=1", null).join();
        assertEquals(300, second.statusCode());
        assertEquals("\"Something went wrong\"", second.body());
    }

    @Test
    void spectatorsReceiveTheInitialDataAndTheActions() throws Exception {
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        WebSocketContainer container = ContainerProvider.getWebSocketContainer();
        // A 1 MiB text buffer makes room for the first message, which carries the whole map.
        container.setDefaultMaxTextMessageBufferSize(1 << 20);
        // Every text payload goes into a queue, and the test reads it with 5-second timeouts so a
        // missing message fails the test instead of hanging.
        WebSocketSession session = new StandardWebSocketClient(container).doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                messages.add(message.getPayload());
            }
        }, "ws://localhost:" + port + "/streaming/websocket").get(5, TimeUnit.SECONDS);
        create("");
        // The first message after creation holds the initial data, with names taken from the
        // shipped teams file.
        JsonNode initial = read(messages.poll(5, TimeUnit.SECONDS));
        assertEquals("mi", initial.get("player1Name").asText());
        assertEquals(2, initial.get("player2Id").asInt());
        later("/doAction?gameID=1&playerID=1&action=initial 19 16");
        JsonNode action = read(messages.poll(5, TimeUnit.SECONDS));
        assertEquals("initial", action.get("playerAction").get("action").asText());
        // One opening town is worth 1 victory point.
        assertEquals(1, action.get("currentPlayerStats").get("victoryPoints").asInt());
        session.close();
    }
}
