/*
 * Holds one game's map, two players, the player due to move and the last action text, and decides
 * and applies the five build actions. Each player setter calls start, which links the players to
 * each other and gives player 1 the first move once both seats are filled; nextPlayer then follows
 * those links. canAction chooses a rule by action name and parameter count, and doAction runs it
 * again before changing anything. The helper checks read the map's adjacency lists and the towns,
 * cities and roads of every seated player. Scoring and resource gathering are handed to Player.
 */
package hr.ixvoro.aibg2019.game;

import hr.ixvoro.aibg2019.entities.IResourceStack;
import hr.ixvoro.aibg2019.entities.Player;
import hr.ixvoro.aibg2019.entities.ResourceStack;
import hr.ixvoro.aibg2019.map.IMap;
import hr.ixvoro.aibg2019.map.ThreeWayIntersection;
import hr.ixvoro.aibg2019.map.TwoWayIntersection;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of one game between two players. Turn order is the caller's: the rules do not check
 * whose turn it is.
 */
public class Game {
    /**
     * getWinner compares with >=, so a score that jumps past 10 still counts as a win.
     */
    private static final int MAX_SCORE = 10;
    /**
     * Costs follow the ResourceStack constructor order of wood, clay, wheat, sheep, iron: a road
     * takes 1 wood and 1 clay, a town one of each except iron, and a city 2 wheat and 3 iron.
     */
    private static final IResourceStack ROAD_COST = new ResourceStack(1, 1, 0, 0, 0);
    private static final IResourceStack TOWN_COST = new ResourceStack(1, 1, 1, 1, 0);
    private static final IResourceStack CITY_COST = new ResourceStack(0, 0, 2, 0, 3);

    private final IMap map;
    private final int id;
    private Player player1;
    private Player player2;
    /**
     * Stays null until start has seen both players, so nextPlayer() must not be called before
     * then.
     */
    private Player nextPlayer;
    private String lastAction;

    public Game(IMap map, int id) {
        this.map = map;
        this.id = id;
    }

    public static int getMaxScore() {
        return MAX_SCORE;
    }

    public int getID() {
        return id;
    }

    public IMap getMap() {
        return map;
    }

    public Player getPlayer1() {
        return player1;
    }

    public void setPlayer1(Player player1) {
        this.player1 = player1;
        // Both setters call start, so the two seats can be filled in either order.
        start();
    }

    public Player getPlayer2() {
        return player2;
    }

    public void setPlayer2(Player player2) {
        this.player2 = player2;
        start();
    }

    /**
     * Once both players are seated they know each other and player 1 moves first.
     */
    private void start() {
        // With one seat empty nothing is linked yet, and the call after the second seat is filled
        // does the linking.
        if (player1 == null || player2 == null)
            return;
        player1.setOtherPlayer(player2);
        player2.setOtherPlayer(player1);
        nextPlayer = player1;
    }

    public Player getPlayerByID(int playerID) {
        if (player1 != null && player1.getID() == playerID)
            return player1;
        if (player2 != null && player2.getID() == playerID)
            return player2;
        // An id that belongs to neither seat gives null, which canAction turns into a refusal.
        return null;
    }

    public Player getNextPlayer() {
        return nextPlayer;
    }

    public void nextPlayer() {
        // Alternates through the otherPlayer links that start set up.
        nextPlayer = nextPlayer.getOtherPlayer();
    }

    public String getLastAction() {
        return lastAction;
    }

    public void setLastAction(String lastAction) {
        this.lastAction = lastAction;
    }

    public List<ThreeWayIntersection> getIntersections() {
        return map.getIntersections();
    }

    public ArrayList<ArrayList<Integer>> getIndexMap() {
        return map.getIndexMap();
    }

    /**
     * @return the player whose score has reached the maximum, else null
     */
    public Player getWinner() {
        // Player 1 is checked first, so if both players are at the maximum, player 1 is returned.
        for (Player player : players()) {
            if (player.getScore() >= MAX_SCORE)
                return player;
        }
        return null;
    }

    public void gatherResources() {
        for (Player player : players()) {
            player.gatherResources();
        }
    }

    /**
     * Builds a new list holding only the seated players, so loops over it skip an empty seat
     * instead of hitting null.
     */
    private List<Player> players() {
        List<Player> players = new ArrayList<>();
        if (player1 != null)
            players.add(player1);
        if (player2 != null)
            players.add(player2);
        return players;
    }

    /**
     * Whether the player may do the action now; anything unknown or malformed is refused.
     */
    public boolean canAction(int playerID, String action, ArrayList<Integer> parameters) {
        Player player = getPlayerByID(playerID);
        if (player == null)
            return false;
        // Nothing else builds before both initial placements, so fewer than two buildings means
        // placements are left.
        boolean opening = player.getTowns().size() + player.getCities().size() < 2;
        int builder = player.getBuilderIntersection();
        IResourceStack stack = player.getResourceStack();
        // The key joins name and parameter count, so "move" with one parameter becomes "move/1". A
        // wrong count falls through to false, which means parameters.get never reads past the end
        // of the list.
        switch (action + "/" + parameters.size()) {
        case "initial/2":
            // The town's intersection must be clear of every building and its neighbours, and the
            // road from it to the second intersection must be adjacent and unowned.
            return opening && isFree(parameters.get(0)) && isRoadFree(parameters.get(0), parameters.get(1));
        case "move/1":
            // Before any placement the builder is -1, which isAdjacent rejects. The builder may
            // step only along a road the player owns.
            return !opening && isAdjacent(builder, parameters.get(0))
                    && player.getRoads().contains(TwoWayIntersection.get(builder, parameters.get(0), map));
        case "buildroad/1":
            // The new road starts at the builder's intersection; the builder itself stays where it
            // is.
            return !opening && isRoadFree(builder, parameters.get(0)) && stack.contains(ROAD_COST);
        case "buildtown/0":
            // The town goes where the builder stands, under the same distance rule as the opening
            // placement.
            return !opening && isFree(builder) && stack.contains(TOWN_COST);
        case "upgradetown/1":
            // contains compares Integer values, so the parameter has to equal one of the player's
            // town intersection indices.
            return !opening && player.getTowns().contains(parameters.get(0)) && stack.contains(CITY_COST);
        default:
            return false;
        }
    }

    /**
     * Applies a legal action and returns true; returns false and changes nothing otherwise.
     */
    public boolean doAction(int playerID, String action, ArrayList<Integer> parameters) {
        // Checking first means a refused action leaves the stack, buildings and builder untouched.
        if (!canAction(playerID, action, parameters))
            return false;
        Player player = getPlayerByID(playerID);
        int builder = player.getBuilderIntersection();
        IResourceStack stack = player.getResourceStack();
        // The name alone is enough here, because canAction has already matched the parameter
        // count.
        switch (action) {
        case "initial":
            player.getTowns().add(parameters.get(0));
            player.getRoads().add(TwoWayIntersection.get(parameters.get(0), parameters.get(1), map));
            // After an opening placement the builder stands on the new town.
            player.setBuilderIntersection(parameters.get(0));
            break;
        case "move":
            player.setBuilderIntersection(parameters.get(0));
            break;
        case "buildroad":
            stack.remove(ROAD_COST);
            // The variable builder holds the position read before this switch, which is also the
            // road's starting end.
            player.getRoads().add(TwoWayIntersection.get(builder, parameters.get(0), map));
            break;
        case "buildtown":
            stack.remove(TOWN_COST);
            player.getTowns().add(builder);
            break;
        case "upgradetown":
            stack.remove(CITY_COST);
            // parameters.get(0) is an Integer, so this calls remove(Object) and drops the town
            // with that index value, not the element at that position. Unboxing it would remove by
            // position.
            player.getTowns().remove(parameters.get(0));
            player.getCities().add(parameters.get(0));
        }
        return true;
    }

    private boolean isAdjacent(int a, int b) {
        // The bounds check comes first, so get(a) is never out of range and a builder of -1 gives
        // false.
        return a >= 0 && a < getIndexMap().size() && getIndexMap().get(a).contains(b);
    }

    /**
     * No town or city of either player stands on the intersection or next to it.
     */
    private boolean isFree(int intersection) {
        if (intersection < 0 || intersection >= getIndexMap().size())
            return false;
        // The intersection and all its neighbours are checked. For example, if entry 2 of the
        // index map is [0,1,12], isFree(2) looks at 0, 1, 12 and 2.
        List<Integer> around = new ArrayList<>(getIndexMap().get(intersection));
        around.add(intersection);
        for (Player player : players()) {
            for (int i : around) {
                if (player.getTowns().contains(i) || player.getCities().contains(i))
                    return false;
            }
        }
        return true;
    }

    /**
     * The two intersections are adjacent and neither player has a road between them.
     */
    private boolean isRoadFree(int a, int b) {
        // Checking adjacency first means TwoWayIntersection.get cannot throw here.
        if (!isAdjacent(a, b))
            return false;
        // Roads compare by their two shared tiles, so a road built from a to b equals one looked
        // up from b to a.
        TwoWayIntersection road = TwoWayIntersection.get(a, b, map);
        for (Player player : players()) {
            if (player.getRoads().contains(road))
                return false;
        }
        return true;
    }

}
