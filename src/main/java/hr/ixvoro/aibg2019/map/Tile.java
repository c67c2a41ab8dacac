/*
 * Holds one hexagon's grid position, its resource and its per-gather weight; all fields are fixed
 * at construction.
 */
package hr.ixvoro.aibg2019.map;

import hr.ixvoro.aibg2019.entities.Resource;

/**
 * A hexagon of the map; water has no resource and weight 0.
 */
public class Tile {
    private final int x;
    private final int y;
    /**
     * Null marks a tile that Player.gather skips when handing out resources.
     */
    private final Resource resource;
    private final int weight;

    public Tile(int x, int y, Resource resource, int weight) {
        this.x = x;
        this.y = y;
        this.resource = resource;
        this.weight = weight;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Builds a new Coordinates2D on every call.
     */
    public Coordinates2D getCoordinates() {
        return new Coordinates2D(x, y);
    }

    public Resource getResource() {
        return resource;
    }

    public int getWeight() {
        return weight;
    }

}
