package hr.ixvoro.aibg2019.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hr.ixvoro.aibg2019.map.IMap;
import hr.ixvoro.aibg2019.map.Tile;
import hr.ixvoro.aibg2019.map.TwoWayIntersection;

import java.util.ArrayList;
import java.util.List;

/**
 * One player's resources, buildings and builder; towns and cities are held as intersection
 * indices.
 */
public class Player {
    private final IMap map;
    private final int id;
    private final IResourceStack resourceStack = new ResourceStack();
    private final List<Integer> towns = new ArrayList<>();
    private final List<Integer> cities = new ArrayList<>();
    private final List<TwoWayIntersection> roads = new ArrayList<>();
    private int builderIntersection = -1;
    private Player otherPlayer;

    public Player(IMap map, int id) {
        this.map = map;
        this.id = id;
    }

    public int getID() {
        return id;
    }

    /**
     * A town counts 1 and a city 2.
     */
    public int getScore() {
        return towns.size() + 2 * cities.size();
    }

    public IResourceStack getResourceStack() {
        return resourceStack;
    }

    public List<Integer> getTowns() {
        return towns;
    }

    public List<Integer> getCities() {
        return cities;
    }

    public List<TwoWayIntersection> getRoads() {
        return roads;
    }

    public int getBuilderIntersection() {
        return builderIntersection;
    }

    public void setBuilderIntersection(int builderIntersection) {
        this.builderIntersection = builderIntersection;
    }

    /**
     * Left out of the JSON, since the other player points back to this one.
     */
    @JsonIgnore
    public Player getOtherPlayer() {
        return otherPlayer;
    }

    public void setOtherPlayer(Player otherPlayer) {
        this.otherPlayer = otherPlayer;
    }

    /**
     * Each town gains the weight of every land tile around it, each city twice that.
     */
    public void gatherResources() {
        for (int town : towns) {
            gather(town, 1);
        }
        for (int city : cities) {
            gather(city, 2);
        }
    }

    private void gather(int intersection, int times) {
        for (Tile tile : map.getIntersections().get(intersection).tiles()) {
            if (tile.getResource() != null)
                resourceStack.add(tile.getResource(), times * tile.getWeight());
        }
    }

}
