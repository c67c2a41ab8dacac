/*
 * Picks and plays a random legal action for a player. It lists every candidate as text, such as
 * "initial a b", "move b", "buildroad b", "buildtown" and "upgradetown t", removes those the
 * game's canAction refuses, and plays one chosen with a single shared Random. The text is split
 * back into a verb and integer parameters, both for the check and for the move.
 */
package hr.ixvoro.aibg2019.randombot;

import hr.ixvoro.aibg2019.entities.Player;
import hr.ixvoro.aibg2019.game.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The opponent for training: plays one of the legal actions at random.
 */
public class RandomBotSingleton {
    /**
     * Created when the class loads, and reached only through getInstance.
     */
    private static final RandomBotSingleton INSTANCE = new RandomBotSingleton();

    private final Random random = new Random();

    private RandomBotSingleton() {
    }

    public static RandomBotSingleton getInstance() {
        return INSTANCE;
    }

    /**
     * Applies a random legal action of the player.
     *
     * @return the action's text, or "empty" when nothing is legal
     */
    public String doAction(Game game, int playerID) {
        Player player = game.getPlayerByID(playerID);
        ArrayList<ArrayList<Integer>> indexMap = game.getIndexMap();
        List<String> actions = new ArrayList<>();
        // Every adjacent ordered pair of intersections is offered as an opening placement, and
        // canAction removes them once the opening is over.
        for (int a = 0; a < indexMap.size(); a++) {
            for (int b : indexMap.get(a)) {
                actions.add("initial " + a + " " + b);
            }
        }
        int builder = player.getBuilderIntersection();
        // The builder is -1 until the first placement, so moves and roads are offered only after
        // that.
        if (builder >= 0) {
            for (int b : indexMap.get(builder)) {
                actions.add("move " + b);
                actions.add("buildroad " + b);
            }
        }
        // Offered every time, and removed later if the builder's spot is taken or the player
        // cannot pay.
        actions.add("buildtown");
        for (int town : player.getTowns()) {
            actions.add("upgradetown " + town);
        }
        // Only actions that canAction accepts remain, so the doAction below does not refuse.
        actions.removeIf(action -> !game.canAction(playerID, verb(action), parameters(action)));
        if (actions.isEmpty())
            return "empty";
        String action = actions.get(random.nextInt(actions.size()));
        game.doAction(playerID, verb(action), parameters(action));
        return action;
    }

    private static String verb(String action) {
        return action.split(" ")[0];
    }

    private static ArrayList<Integer> parameters(String action) {
        ArrayList<Integer> parameters = new ArrayList<>();
        // Every token after the verb becomes an Integer; for example, "initial 19 16" gives [19,
        // 16] and "buildtown" gives an empty list.
        Arrays.stream(action.split(" ")).skip(1).forEach(p -> parameters.add(Integer.parseInt(p)));
        return parameters;
    }

}
