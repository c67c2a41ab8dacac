/*
 * The five resource kinds; their declared order is the order in which ResourceStack checks and
 * subtracts costs.
 */
package hr.ixvoro.aibg2019.entities;

public enum Resource {
    WOOD, CLAY, WHEAT, SHEEP, IRON
}
