/*
 * Bundles a map for sending out: a nested list of integers, a list of coordinate arrays, the
 * HexMap itself and an action string. The constructor and setters store the references they are
 * given without copying or checking them, so later changes to those lists show through the
 * getters.
 */
package aibg2018.server.response;

import hr.ixvoro.aibg2019.map.Coordinates2D;
import hr.ixvoro.aibg2019.map.HexMap;

import java.util.ArrayList;
import java.util.List;

public class MapResponseContainer {
    /**
     * A list of rows, each a list of integers; nothing here fixes the row lengths or what the
     * integers mean.
     */
    private ArrayList<ArrayList<Integer>> indexMap;
    /**
     * Each entry is an array of coordinates whose length this class does not fix.
     */
    private List<Coordinates2D[]> intersectionCoordinates;
    private HexMap map;
    private String action;

    public MapResponseContainer(ArrayList<ArrayList<Integer>> indexMap, List<Coordinates2D[]> intersectionCoordinates,
            HexMap map, String action) {
        this.indexMap = indexMap;
        this.intersectionCoordinates = intersectionCoordinates;
        this.map = map;
        this.action = action;
    }

    public ArrayList<ArrayList<Integer>> getIndexMap() {
        return indexMap;
    }

    public void setIndexMap(ArrayList<ArrayList<Integer>> indexMap) {
        this.indexMap = indexMap;
    }

    public List<Coordinates2D[]> getIntersectionCoordinates() {
        return intersectionCoordinates;
    }

    public void setIntersectionCoordinates(List<Coordinates2D[]> intersectionCoordinates) {
        this.intersectionCoordinates = intersectionCoordinates;
    }

    public HexMap getMap() {
        return map;
    }

    public void setMap(HexMap map) {
        this.map = map;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
