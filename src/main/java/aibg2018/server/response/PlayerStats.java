/*
 * Carries one player's id, victory points and resource stack together. The fields are boxed
 * Integers, so they may hold null, and the resource stack reference is stored as given.
 */
package aibg2018.server.response;

import hr.ixvoro.aibg2019.entities.IResourceStack;

public class PlayerStats {
    private Integer playerId;
    private Integer victoryPoints;
    private IResourceStack resourceStack;

    public PlayerStats(Integer playerId, Integer victoryPoints, IResourceStack resourceStack) {
        this.playerId = playerId;
        this.victoryPoints = victoryPoints;
        this.resourceStack = resourceStack;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public Integer getVictoryPoints() {
        return victoryPoints;
    }

    public void setVictoryPoints(Integer victoryPoints) {
        this.victoryPoints = victoryPoints;
    }

    public IResourceStack getResourceStack() {
        return resourceStack;
    }

    public void setResourceStack(IResourceStack resourceStack) {
        this.resourceStack = resourceStack;
    }

    @Override
    public String toString() {
        // Text depends on the resource stack's own toString, e.g. PlayerStats{playerId=1,
        // victoryPoints=3, resourceStack=...}.
        return "PlayerStats{" + "playerId=" + playerId + ", victoryPoints=" + victoryPoints + ", resourceStack="
                + resourceStack + '}';
    }

}
