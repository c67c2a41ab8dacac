/*
 * JUnit 5 tests of the game rules on the map read from maps/mapConfig.txt. They cover intersection
 * numbering and adjacency, the opening placements, moving and building with payment, resource
 * gathering, the win check and the random bot. Each test starts from a fresh Game with two seated
 * players. Steps run through the act and gather helpers, and each assertion depends on the state
 * left by the calls before it in the same test.
 */
package hr.ixvoro.aibg2019.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.ixvoro.aibg2019.entities.Player;
import hr.ixvoro.aibg2019.entities.Resource;
import hr.ixvoro.aibg2019.entities.ResourceStack;
import hr.ixvoro.aibg2019.map.HexMap;
import hr.ixvoro.aibg2019.map.ThreeWayIntersection;
import hr.ixvoro.aibg2019.map.TwoWayIntersection;
import hr.ixvoro.aibg2019.map.provider.ConfTileProvider;
import hr.ixvoro.aibg2019.randombot.RandomBotSingleton;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules on the shipped map, where intersection 19 lies on WHEAT2, WOOD3 and CLAY1, and 42 on
 * IRON3, SHEEP1 and IRON2.
 */
class GameTest {
    /**
     * Rebuilt before every test, so no state carries over between tests.
     */
    private Game game;

    @BeforeEach
    void seatPlayers() throws Exception {
        // A 7 by 7 tile map built from the config file; both players below are created on this
        // same map instance.
        game = new Game(new HexMap(7, 7, new ConfTileProvider(Paths.get("maps/mapConfig.txt"))), 1);
        game.setPlayer1(new Player(game.getMap(), 1));
        game.setPlayer2(new Player(game.getMap(), 2));
    }

    /**
     * Splits the command on single spaces, so "initial 19 16" becomes doAction(1, "initial", [19,
     * 16]). A non-numeric parameter throws NumberFormatException here instead of returning false.
     */
    private boolean act(int playerID, String action) {
        String[] words = action.split(" ");
        ArrayList<Integer> parameters = new ArrayList<>();
        Arrays.stream(words).skip(1).forEach(p -> parameters.add(Integer.valueOf(p)));
        return game.doAction(playerID, words[0], parameters);
    }

    /**
     * Calls gatherResources once per round; zero or a negative count gathers nothing.
     */
    private void gather(int times) {
        for (int i = 0; i < times; i++) {
            game.gatherResources();
        }
    }

    /**
     * Renders the three tiles as "x,y x,y x,y" so they can be compared with one string.
     */
    private static String tiles(ThreeWayIntersection i) {
        return i.getFirstTile().getX() + "," + i.getFirstTile().getY() + " " + i.getSecondTile().getX()
                + "," + i.getSecondTile().getY() + " " + i.getThirdTile().getX() + "," + i.getThirdTile().getY();
    }

    @Test
    void intersectionsAreNumberedRowByRowWithTheirAdjacency() {
        assertEquals(72, game.getIntersections().size());
        assertEquals("0,0 1,0 0,1", tiles(game.getIntersections().get(0)));
        assertEquals("1,0 0,1 1,1", tiles(game.getIntersections().get(2)));
        // The index map lists neighbours: intersection 0 touches only 2, while 2 touches 0, 1 and
        // 12.
        assertEquals(List.of(2), game.getIndexMap().get(0));
        assertEquals(List.of(0, 1, 12), game.getIndexMap().get(2));
        // The road between 2 and 0 lies on the two tiles they share, 1,0 and 0,1, as the tile
        // strings above show.
        TwoWayIntersection road = TwoWayIntersection.get(2, 0, game.getMap());
        assertEquals("1,0 0,1", road.getFirstTile().getX() + "," + road.getFirstTile().getY() + " "
                + road.getSecondTile().getX() + "," + road.getSecondTile().getY());
        // A pair that is not adjacent fails, and so does an index past the last one, 71.
        assertThrows(GameException.class, () -> TwoWayIntersection.get(0, 1, game.getMap()));
        assertThrows(GameException.class, () -> TwoWayIntersection.get(72, 0, game.getMap()));
    }

    @Test
    void openingAllowsTwoInitialPlacementsOnFreeIntersections() {
        // Until the placements are done, only initial is accepted.
        assertFalse(act(1, "buildroad 16"), "nothing but initial before the placements");
        assertTrue(act(1, "initial 19 16"));
        // 16 is a neighbour of the town on 19, so no town may go there.
        assertFalse(act(2, "initial 16 6"), "next to a town");
        assertFalse(act(2, "initial 42 32 5"), "wrong number of parameters");
        assertFalse(act(2, "initial 42 0"), "not adjacent");
        assertFalse(act(3, "initial 42 32"), "unknown player");
        assertFalse(act(2, "settle 42 32"), "unknown action");
        assertTrue(act(1, "initial 42 45"));
        assertFalse(act(1, "initial 66 56"), "a third placement");
        assertFalse(act(2, "initial 45 42"), "the road is built");
        // The builder stands on the second placed town, and the placements grant no resources.
        assertEquals(42, game.getPlayer1().getBuilderIntersection());
        assertEquals(2, game.getPlayer1().getScore());
        assertEquals(0, game.getPlayer1().getResourceStack().getCount(Resource.WOOD));
    }

    @Test
    void moveFollowsOwnRoadsAndBuildingNeedsFreeIntersectionsAndPays() {
        act(1, "initial 19 16");
        act(1, "initial 42 45");
        act(2, "initial 56 66");
        act(2, "initial 64 54");
        // The builder on 42 may only follow its own roads, here the one to 45.
        assertFalse(act(1, "move 43"), "no road of its own there");
        assertTrue(act(1, "move 45"));
        assertFalse(act(1, "buildroad 55"), "no wood or clay yet");
        assertFalse(act(1, "upgradetown 42"), "no wheat or iron yet");
        gather(2);
        // Player 2's builder stands on 64, its last placement, which is not next to 55.
        assertFalse(act(2, "buildroad 55"), "not next to the builder of player 2");
        assertTrue(act(1, "buildroad 55"));
        assertFalse(act(1, "buildroad 55"), "the road is built");
        assertTrue(act(1, "move 55"));
        // buildtown uses the builder's intersection, and 55 neighbours player 2's town on 56.
        assertFalse(act(1, "buildtown"), "next to the town of player 2 on 56");
        assertTrue(act(1, "buildroad 58"));
        assertTrue(act(1, "move 58"));
        assertFalse(act(1, "buildtown"), "no clay left");
        gather(1);
        assertTrue(act(1, "buildtown"));
        assertFalse(act(1, "upgradetown 56"), "a town of player 2");
        assertTrue(act(1, "upgradetown 58"));
        assertEquals(new ResourceStack(6, 0, 3, 2, 12).getCounts(),
                ((ResourceStack) game.getPlayer1().getResourceStack()).getCounts());
        assertEquals(List.of(58), game.getPlayer1().getCities());
        // Two towns plus the city on 58 give 4, consistent with a city counting twice a town.
        assertEquals(4, game.getPlayer1().getScore());
    }

    @Test
    void gatheringGivesTownsTheirLandTilesAndCitiesTwice() {
        act(1, "initial 19 16");
        act(1, "initial 42 45");
        // Player 2 places only once, so its stack comes from the single town on 26.
        act(2, "initial 26 24");
        gather(2);
        // From here the city on 42 collects twice as much as it did as a town.
        act(1, "upgradetown 42");
        gather(1);
        assertEquals(new ResourceStack(9, 3, 4, 4, 17).getCounts(),
                ((ResourceStack) game.getPlayer1().getResourceStack()).getCounts());
        assertEquals(new ResourceStack(0, 0, 6, 0, 3).getCounts(),
                ((ResourceStack) game.getPlayer2().getResourceStack()).getCounts());
    }

    @Test
    void theFirstToReachTheMaximumScoreWins() {
        game.getPlayer2().getCities().addAll(List.of(0, 10, 20, 30));
        game.getPlayer2().getTowns().add(40);
        // Four cities and one town fall short of the maximum; the second town reaches it.
        assertNull(game.getWinner());
        game.getPlayer2().getTowns().add(50);
        assertEquals(Game.getMaxScore(), game.getPlayer2().getScore());
        assertSame(game.getPlayer2(), game.getWinner());
    }

    @Test
    void randomBotAppliesALegalActionOrAnswersEmpty() {
        RandomBotSingleton bot = RandomBotSingleton.getInstance();
        String first = bot.doAction(game, 2);
        assertTrue(first.startsWith("initial "), first);
        // The bot performs the action it returns, so the town shows up at the first parameter.
        assertEquals(List.of(Integer.valueOf(first.split(" ")[1])), game.getPlayer2().getTowns());
        // The second call is expected to be player 2's second initial placement.
        bot.doAction(game, 2);
        // with no resources, moving along its own road is all that is left
        String move = bot.doAction(game, 2);
        assertTrue(move.startsWith("move "), move);
        assertEquals((int) Integer.valueOf(move.split(" ")[1]), game.getPlayer2().getBuilderIntersection());
        // Filling every index with player 2 towns leaves player 1 no legal initial placement.
        for (int i = 0; i < 72; i++) {
            game.getPlayer2().getTowns().add(i);
        }
        // With no legal action, the bot answers "empty" and changes nothing for player 1.
        assertEquals("empty", bot.doAction(game, 1));
        assertTrue(game.getPlayer1().getTowns().isEmpty());
    }
}
