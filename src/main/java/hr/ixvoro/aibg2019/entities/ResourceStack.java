/*
 * Counts each resource kind in an EnumMap that starts with all five keys, and supports adding,
 * comparing and subtracting whole costs. Game uses it in a fixed order: contains checks that a
 * cost is affordable, then remove subtracts it. Jackson writes the map itself, keyed by resource
 * name in enum order.
 */
package hr.ixvoro.aibg2019.entities;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.EnumMap;
import java.util.Map;

public class ResourceStack implements IResourceStack {
    /**
     * Both constructors fill all five keys, so get never returns null and the unboxing in getCount
     * and add is sound.
     */
    private final EnumMap<Resource, Integer> counts = new EnumMap<>(Resource.class);

    public ResourceStack() {
        this(0, 0, 0, 0, 0);
    }

    public ResourceStack(int wood, int clay, int wheat, int sheep, int iron) {
        counts.put(Resource.WOOD, wood);
        counts.put(Resource.CLAY, clay);
        counts.put(Resource.WHEAT, wheat);
        counts.put(Resource.SHEEP, sheep);
        counts.put(Resource.IRON, iron);
    }

    @Override
    public int getCount(Resource resource) {
        return counts.get(resource);
    }

    @Override
    public void add(Resource resource, int amount) {
        // A negative amount subtracts. No lower bound is applied here.
        counts.put(resource, counts.get(resource) + amount);
    }

    @Override
    public boolean contains(IResourceStack other) {
        for (Resource resource : Resource.values()) {
            // One resource below the other stack's count is enough to refuse. For example, stack
            // (1,1,0,0,0) contains ROAD_COST (1,1,0,0,0) but not TOWN_COST, because it has 0 wheat
            // against 1.
            if (getCount(resource) < other.getCount(resource))
                return false;
        }
        return true;
    }

    @Override
    public void remove(IResourceStack other) {
        for (Resource resource : Resource.values()) {
            // Subtracts without any check, so counts go negative unless the caller has confirmed
            // contains(other) first, as Game.doAction does through canAction.
            add(resource, -other.getCount(resource));
        }
    }

    /**
     * Written to JSON as one count per resource name.
     */
    @JsonValue
    public Map<Resource, Integer> getCounts() {
        // This is the live map, so changes made through it change the stack.
        return counts;
    }

    public void print() {
        System.out.println(counts);
    }

}
