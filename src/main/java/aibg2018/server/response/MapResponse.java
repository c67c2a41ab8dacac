package aibg2018.server.response;

import hr.ixvoro.aibg2019.map.Coordinates2D;
import hr.ixvoro.aibg2019.map.HexMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The map, its intersections and the last action, for the player whose turn it is.
 */
public class MapResponse {
    private MapResponseContainer container;
    private Integer playerId;

    public MapResponse(ArrayList<ArrayList<Integer>> indexMap, List<Coordinates2D[]> intersectionCoordinates,
            HexMap map, String action, Integer playerId) {
        this.container = new MapResponseContainer(indexMap, intersectionCoordinates, map, action);
        this.playerId = playerId;
    }

    public MapResponseContainer getContainer() {
        return container;
    }

    public Integer getPlayerId() {
        return playerId;
    }

}
