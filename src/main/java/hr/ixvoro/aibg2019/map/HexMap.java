package hr.ixvoro.aibg2019.map;

import hr.ixvoro.aibg2019.map.provider.ConfTileProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Hexagonal tiles in rows, odd rows shifted half a tile to the right, with the intersections
 * between them numbered in row-major order of their first tile.
 */
public class HexMap implements IMap {
    private final int width;
    private final int height;
    private final Tile[][] tiles;
    private final List<ThreeWayIntersection> intersections = new ArrayList<>();
    private final ArrayList<ArrayList<Integer>> indexMap = new ArrayList<>();

    public HexMap(int width, int height, ConfTileProvider tileProvider) {
        this.width = width;
        this.height = height;
        tiles = new Tile[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                tiles[y][x] = tileProvider.getTile(x, y);
            }
        }
        // A tile's neighbours come in row-major order, so each pair after it is taken in order too.
        for (Tile[] row : tiles) {
            for (Tile tile : row) {
                List<Tile> later = new ArrayList<>(neighbours(tile));
                later.removeIf(n -> n.getY() * width + n.getX() < tile.getY() * width + tile.getX());
                for (int a = 0; a < later.size(); a++) {
                    for (int b = a + 1; b < later.size(); b++) {
                        if (neighbours(later.get(a)).contains(later.get(b)))
                            intersections.add(new ThreeWayIntersection(tile, later.get(a), later.get(b)));
                    }
                }
            }
        }
        for (ThreeWayIntersection intersection : intersections) {
            ArrayList<Integer> adjacent = new ArrayList<>();
            for (int i = 0; i < intersections.size(); i++) {
                if (intersection.sharedTiles(intersections.get(i)).size() == 2)
                    adjacent.add(i);
            }
            indexMap.add(adjacent);
        }
    }

    /**
     * The tiles around (x, y) inside the map, in row-major order.
     */
    private List<Tile> neighbours(Tile tile) {
        int x = tile.getX();
        int y = tile.getY();
        int shift = y % 2 == 0 ? -1 : 0;
        int[][] around = { { x + shift, y - 1 }, { x + shift + 1, y - 1 }, { x - 1, y }, { x + 1, y },
                { x + shift, y + 1 }, { x + shift + 1, y + 1 } };
        List<Tile> result = new ArrayList<>();
        for (int[] c : around) {
            if (c[0] >= 0 && c[0] < width && c[1] >= 0 && c[1] < height)
                result.add(tiles[c[1]][c[0]]);
        }
        return result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Rows from y = 0, each from x = 0.
     */
    public Tile[][] getTiles() {
        return tiles;
    }

    @Override
    public List<ThreeWayIntersection> getIntersections() {
        return intersections;
    }

    @Override
    public ArrayList<ArrayList<Integer>> getIndexMap() {
        return indexMap;
    }

}
