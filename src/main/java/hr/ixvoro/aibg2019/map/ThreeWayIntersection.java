package hr.ixvoro.aibg2019.map;

import java.util.ArrayList;
import java.util.List;

/**
 * A corner where three tiles meet, in row-major order.
 */
public class ThreeWayIntersection {
    private final Tile firstTile;
    private final Tile secondTile;
    private final Tile thirdTile;

    public ThreeWayIntersection(Tile firstTile, Tile secondTile, Tile thirdTile) {
        this.firstTile = firstTile;
        this.secondTile = secondTile;
        this.thirdTile = thirdTile;
    }

    public Tile getFirstTile() {
        return firstTile;
    }

    public Tile getSecondTile() {
        return secondTile;
    }

    public Tile getThirdTile() {
        return thirdTile;
    }

    public List<Tile> tiles() {
        return List.of(firstTile, secondTile, thirdTile);
    }

    /**
     * The tiles this intersection shares with the other, in row-major order; two of them make the
     * two intersections adjacent.
     */
    public List<Tile> sharedTiles(ThreeWayIntersection other) {
        List<Tile> shared = new ArrayList<>(tiles());
        shared.retainAll(other.tiles());
        return shared;
    }

}
