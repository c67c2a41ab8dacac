package hr.ixvoro.aibg2019.map.provider;

import hr.ixvoro.aibg2019.entities.Resource;
import hr.ixvoro.aibg2019.map.Tile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a map file: a line per row, a token per column, each WATER or a resource name followed by
 * its weight, such as WOOD2.
 */
public class ConfTileProvider {
    private static final Pattern LAND = Pattern.compile("([A-Z]+)(\\d+)");
    private final List<String[]> rows = new ArrayList<>();

    public ConfTileProvider(Path mapFile) throws IOException {
        for (String line : Files.readAllLines(mapFile)) {
            rows.add(line.trim().split("\\s+"));
        }
    }

    public Tile getTile(int x, int y) {
        String token = rows.get(y)[x];
        if (token.equals("WATER"))
            return new Tile(x, y, null, 0);
        Matcher land = LAND.matcher(token);
        if (!land.matches())
            throw new IllegalArgumentException("Unknown tile " + token + " at " + x + ", " + y);
        return new Tile(x, y, Resource.valueOf(land.group(1)), Integer.parseInt(land.group(2)));
    }

}
