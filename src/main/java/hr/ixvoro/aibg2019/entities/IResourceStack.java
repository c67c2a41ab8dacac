package hr.ixvoro.aibg2019.entities;

/**
 * Counts of each resource a player holds.
 */
public interface IResourceStack {

    int getCount(Resource resource);

    void add(Resource resource, int amount);

    /**
     * @return true if this stack holds at least every count of the other one
     */
    boolean contains(IResourceStack other);

    void remove(IResourceStack other);

}
