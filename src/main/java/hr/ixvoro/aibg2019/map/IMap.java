package hr.ixvoro.aibg2019.map;

import java.util.ArrayList;
import java.util.List;

public interface IMap {

    /**
     * Every intersection in the numbering all clients share.
     */
    List<ThreeWayIntersection> getIntersections();

    /**
     * For each intersection index, the ascending indices of the intersections adjacent to it.
     */
    ArrayList<ArrayList<Integer>> getIndexMap();

}
