/*
 * Turns the last action recorded in GameServiceImpl's static fields into an action name plus a
 * flat array of tile coordinates. The constructor splits graphicAction on whitespace and takes the
 * first token as the action. For each known action it looks up the intersection involved and
 * writes the x and y of its tiles in pairs. It reads graphicPlayerId to find the player whose
 * builder intersection is used for roads and towns, so those static fields must be set before
 * construction.
 */
package aibg2018.server.response;

import aibg2018.server.service.impl.GameServiceImpl;

import hr.ixvoro.aibg2019.entities.Player;
import hr.ixvoro.aibg2019.game.Game;
import hr.ixvoro.aibg2019.map.ThreeWayIntersection;
import hr.ixvoro.aibg2019.map.TwoWayIntersection;

public class PlayerAction {
    private String action;
    /**
     * Holds x,y pairs of tile coordinates: four entries for a road, six for a three-way
     * intersection, and ten for a town plus road. It stays null for "empty" or any unlisted
     * action.
     */
    private int[] parameters;

    public PlayerAction(Game game) {
        // Splits on each single whitespace character, so "move 12" gives ["move", "12"]; cases
        // that read tokens[1] or tokens[2] need those tokens to be present.
        String[] tokens = GameServiceImpl.graphicAction.split("\\s");
        Player player = game.getPlayerByID(GameServiceImpl.graphicPlayerId);
        action = tokens[0];
        // Matching is exact and case-sensitive; an unlisted first token leaves parameters null
        // while action still holds that token.
        switch (tokens[0]) {
        case "buildroad":
            parameters = new int[4];
            // The road is looked up from the intersection number in tokens[1] together with the
            // player's current builder intersection, giving [x1, y1, x2, y2] of its two tiles.
            TwoWayIntersection road = TwoWayIntersection.get(Integer.parseInt(tokens[1]),
                    player.getBuilderIntersection(), game.getMap());
            parameters[0] = road.getFirstTile().getX();
            parameters[1] = road.getFirstTile().getY();
            parameters[2] = road.getSecondTile().getX();
            parameters[3] = road.getSecondTile().getY();
            break;
        case "buildtown":
            parameters = new int[6];
            // The town goes where the player's builder stands, so no token after the action is
            // read; the cast needs that intersection to be three-way.
            ThreeWayIntersection town = (ThreeWayIntersection) game.getIntersections()
                    .get(player.getBuilderIntersection());
            parameters[0] = town.getFirstTile().getX();
            parameters[1] = town.getFirstTile().getY();
            parameters[2] = town.getSecondTile().getX();
            parameters[3] = town.getSecondTile().getY();
            parameters[4] = town.getThirdTile().getX();
            parameters[5] = town.getThirdTile().getY();
            break;
        case "move":
            parameters = new int[6];
            // The destination is the intersection numbered in tokens[1], and its three tiles fill
            // slots 0-5.
            ThreeWayIntersection destination = (ThreeWayIntersection) game.getIntersections()
                    .get(Integer.parseInt(tokens[1]));
            parameters[0] = destination.getFirstTile().getX();
            parameters[1] = destination.getFirstTile().getY();
            parameters[2] = destination.getSecondTile().getX();
            parameters[3] = destination.getSecondTile().getY();
            parameters[4] = destination.getThirdTile().getX();
            parameters[5] = destination.getThirdTile().getY();
            break;
        case "upgradetown":
            parameters = new int[6];
            // Works like move: tokens[1] names the intersection, and its three tiles fill slots
            // 0-5.
            ThreeWayIntersection upgradedTown = (ThreeWayIntersection) game.getIntersections()
                    .get(Integer.parseInt(tokens[1]));
            parameters[0] = upgradedTown.getFirstTile().getX();
            parameters[1] = upgradedTown.getFirstTile().getY();
            parameters[2] = upgradedTown.getSecondTile().getX();
            parameters[3] = upgradedTown.getSecondTile().getY();
            parameters[4] = upgradedTown.getThirdTile().getX();
            parameters[5] = upgradedTown.getThirdTile().getY();
            break;
        case "initial":
            parameters = new int[10];
            ThreeWayIntersection initialTown = (ThreeWayIntersection) game.getIntersections()
                    .get(Integer.parseInt(tokens[1]));
            // The road runs from the town's intersection in tokens[1] to tokens[2]. The town's
            // three tiles fill slots 0-5 and the road's two tiles fill slots 6-9.
            TwoWayIntersection initialRoad = TwoWayIntersection.get(Integer.parseInt(tokens[1]),
                    Integer.parseInt(tokens[2]), game.getMap());
            parameters[0] = initialTown.getFirstTile().getX();
            parameters[1] = initialTown.getFirstTile().getY();
            parameters[2] = initialTown.getSecondTile().getX();
            parameters[3] = initialTown.getSecondTile().getY();
            parameters[4] = initialTown.getThirdTile().getX();
            parameters[5] = initialTown.getThirdTile().getY();
            parameters[6] = initialRoad.getFirstTile().getX();
            parameters[7] = initialRoad.getFirstTile().getY();
            parameters[8] = initialRoad.getSecondTile().getX();
            parameters[9] = initialRoad.getSecondTile().getY();
            break;
        // Leaves parameters null, with only the action name set.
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
