/*
 * Identifies a road by the two tiles that its end intersections share. The static factory checks
 * adjacency through the map's index map and reads the shared tiles. Equality and hashing depend on
 * tile identity, which works because each map creates each Tile object only once.
 */
package hr.ixvoro.aibg2019.map;

import hr.ixvoro.aibg2019.game.GameException;

import java.util.List;
import java.util.Objects;

/**
 * The road between two adjacent intersections: the two tiles they share, in row-major order.
 */
public class TwoWayIntersection {
    private final Tile firstTile;
    private final Tile secondTile;

    public TwoWayIntersection(Tile firstTile, Tile secondTile) {
        this.firstTile = firstTile;
        this.secondTile = secondTile;
    }

    /**
     * Throws GameException when a is out of range or b is not in a's adjacency list, which also
     * rules out any invalid b.
     */
    public static TwoWayIntersection get(int intersectionA, int intersectionB, IMap map) {
        List<ThreeWayIntersection> intersections = map.getIntersections();
        if (intersectionA < 0 || intersectionA >= intersections.size()
                || !map.getIndexMap().get(intersectionA).contains(intersectionB))
            throw new GameException("Intersections " + intersectionA + " and " + intersectionB + " are not adjacent");
        // Adjacent intersections share exactly two tiles, since the index map lists only pairs
        // with two shared tiles, so get(1) exists. Both intersections keep their tiles in
        // row-major order, so the pair comes out the same whichever end is passed first.
        List<Tile> shared = intersections.get(intersectionA).sharedTiles(intersections.get(intersectionB));
        return new TwoWayIntersection(shared.get(0), shared.get(1));
    }

    public Tile getFirstTile() {
        return firstTile;
    }

    public Tile getSecondTile() {
        return secondTile;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TwoWayIntersection))
            return false;
        TwoWayIntersection other = (TwoWayIntersection) o;
        // Tiles are compared by reference, which requires both roads to come from the same map.
        return firstTile == other.firstTile && secondTile == other.secondTile;
    }

    @Override
    public int hashCode() {
        // Tile does not override hashCode, so this hash uses tile identity, which matches the ==
        // used in equals.
        return Objects.hash(firstTile, secondTile);
    }

}
