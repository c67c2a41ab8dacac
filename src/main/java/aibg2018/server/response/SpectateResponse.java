/*
 * Builds a spectator snapshot of the player named by GameServiceImpl.graphicPlayerId: that
 * player's action, built by PlayerAction from graphicAction, plus score and resources for that
 * player and the opponent. Both static values are read when the object is created, so the snapshot
 * reflects whatever they hold at that moment, combined with the given game.
 */
package aibg2018.server.response;

import aibg2018.server.service.impl.GameServiceImpl;

import hr.ixvoro.aibg2019.entities.Player;
import hr.ixvoro.aibg2019.game.Game;

public class SpectateResponse {
    /**
     * Field initializers run before the constructor body, so playerId is already set when the
     * constructor looks up the player.
     */
    private Integer playerId = GameServiceImpl.graphicPlayerId;
    private PlayerAction playerAction;
    private PlayerStats currentPlayerStats;
    private PlayerStats otherPlayerStats;

    public SpectateResponse(Game game) {
        Player thisPlayer = game.getPlayerByID(playerId);
        // The opponent's id comes from the current player's getOtherPlayer and is then looked up
        // again by id in the game.
        int otherPlayerId = game.getPlayerByID(playerId).getOtherPlayer().getID();
        Player otherPlayer = game.getPlayerByID(otherPlayerId);
        playerAction = new PlayerAction(game);
        currentPlayerStats = new PlayerStats(playerId, thisPlayer.getScore(), thisPlayer.getResourceStack());
        otherPlayerStats = new PlayerStats(otherPlayerId, otherPlayer.getScore(), otherPlayer.getResourceStack());

    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public PlayerAction getPlayerAction() {
        return playerAction;
    }

    public void setPlayerAction(PlayerAction playerAction) {
        this.playerAction = playerAction;
    }

    public PlayerStats getCurrentPlayerStats() {
        return currentPlayerStats;
    }

    public void setCurrentPlayerStats(PlayerStats currentPlayerStats) {
        this.currentPlayerStats = currentPlayerStats;
    }

    public PlayerStats getOtherPlayerStats() {
        return otherPlayerStats;
    }

    public void setOtherPlayerStats(PlayerStats otherPlayerStats) {
        this.otherPlayerStats = otherPlayerStats;
    }

    @Override
    public String toString() {
        return "SpectateResponse{" + "playerId=" + playerId + ", playerAction=" + playerAction
                + ", currentPlayerStats=" + currentPlayerStats + ", otherPlayerStats=" + otherPlayerStats + '}';
    }

}
