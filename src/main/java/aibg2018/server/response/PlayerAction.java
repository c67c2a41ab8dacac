package aibg2018.server.response;

import aibg2018.server.service.impl.GameServiceImpl;

import hr.ixvoro.aibg2019.entities.Player;
import hr.ixvoro.aibg2019.game.Game;
import hr.ixvoro.aibg2019.map.ThreeWayIntersection;
import hr.ixvoro.aibg2019.map.TwoWayIntersection;

/**
 * Converts the action held in GameServiceImpl's static state into a verb plus flat tile
 * coordinates, as x,y pairs in tile order.
 */
public class PlayerAction {
    private String action;
    private int[] parameters;

    /**
     * Reads GameServiceImpl.graphicAction and graphicPlayerId rather than arguments, so both must
     * be set before construction. Unknown verbs and "empty" leave parameters null.
     */
    public PlayerAction(Game game) {
        // Splits on single whitespace characters, so two spaces in a row give an empty token and
        // parseInt then throws. A missing token throws ArrayIndexOutOfBoundsException.
        String[] result = GameServiceImpl.graphicAction.split("\\s");
        Player player = game.getPlayerByID(GameServiceImpl.graphicPlayerId);
        action = result[0];
        switch (result[0]) {
        case "buildroad":
            parameters = new int[4];
            // The road is found from the index in the action together with the builder's current
            // intersection; the result is four values for two tiles.
            TwoWayIntersection intersection = TwoWayIntersection.get(Integer.parseInt(result[1]),
                    player.getBuilderIntersection(), game.getMap());
            parameters[0] = intersection.getFirstTile().getX();
            parameters[1] = intersection.getFirstTile().getY();
            parameters[2] = intersection.getSecondTile().getX();
            parameters[3] = intersection.getSecondTile().getY();
            break;
        case "buildtown":
            parameters = new int[6];
            // Uses the builder's current intersection and ignores any index in the action; the
            // cast throws if it is not three-way.
            ThreeWayIntersection intersection1 = (ThreeWayIntersection) game.getIntersections()
                    .get(player.getBuilderIntersection());
            parameters[0] = intersection1.getFirstTile().getX();
            parameters[1] = intersection1.getFirstTile().getY();
            parameters[2] = intersection1.getSecondTile().getX();
            parameters[3] = intersection1.getSecondTile().getY();
            parameters[4] = intersection1.getThirdTile().getX();
            parameters[5] = intersection1.getThirdTile().getY();
            break;
        case "move":
            parameters = new int[6];
            // The index from the action must name a three-way intersection, or the cast throws
            // ClassCastException.
            ThreeWayIntersection intersection2 = (ThreeWayIntersection) game.getIntersections()
                    .get(Integer.parseInt(result[1]));
            parameters[0] = intersection2.getFirstTile().getX();
            parameters[1] = intersection2.getFirstTile().getY();
            parameters[2] = intersection2.getSecondTile().getX();
            parameters[3] = intersection2.getSecondTile().getY();
            parameters[4] = intersection2.getThirdTile().getX();
            parameters[5] = intersection2.getThirdTile().getY();
            break;
        case "upgradetown":
            parameters = new int[6];
            ThreeWayIntersection intersection3 = (ThreeWayIntersection) game.getIntersections()
                    .get(Integer.parseInt(result[1]));
            parameters[0] = intersection3.getFirstTile().getX();
            parameters[1] = intersection3.getFirstTile().getY();
            parameters[2] = intersection3.getSecondTile().getX();
            parameters[3] = intersection3.getSecondTile().getY();
            parameters[4] = intersection3.getThirdTile().getX();
            parameters[5] = intersection3.getThirdTile().getY();
            break;
        case "initial":
            parameters = new int[10];
            ThreeWayIntersection intersection4 = (ThreeWayIntersection) game.getIntersections()
                    .get(Integer.parseInt(result[1]));
            // The road runs from the town's intersection in result[1] to result[2]. The town's
            // three tiles fill slots 0-5 and the road's two tiles fill slots 6-9.
            TwoWayIntersection intersection5 = TwoWayIntersection.get(Integer.parseInt(result[1]),
                    Integer.parseInt(result[2]), game.getMap());
            parameters[0] = intersection4.getFirstTile().getX();
            parameters[1] = intersection4.getFirstTile().getY();
            parameters[2] = intersection4.getSecondTile().getX();
            parameters[3] = intersection4.getSecondTile().getY();
            parameters[4] = intersection4.getThirdTile().getX();
            parameters[5] = intersection4.getThirdTile().getY();
            parameters[6] = intersection5.getFirstTile().getX();
            parameters[7] = intersection5.getFirstTile().getY();
            parameters[8] = intersection5.getSecondTile().getX();
            parameters[9] = intersection5.getSecondTile().getY();
            break;
        case "empty":
            break;
        }
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int[] getParameters() {
        return parameters;
    }

    public void setParameters(int[] parameters) {
        this.parameters = parameters;
    }
}
