/*
 * Packs the map and both seated players' ids with the team names the caller supplies, for the
 * first message spectators receive.
 */
package aibg2018.server.response;

import hr.ixvoro.aibg2019.game.Game;
import hr.ixvoro.aibg2019.map.IMap;

/**
 * What spectators get when a game is created: the map, and each player's id and team name.
 */
public class InitialResponse {
    private IMap map;
    private Integer player1Id;
    private String player1Name;
    private Integer player2Id;
    private String player2Name;

    /**
     * Both players must already be seated, since their ids are read from the game. Names come in
     * separately because Player holds no name.
     */
    public InitialResponse(Game game, String player1Name, String player2Name) {
        this.map = game.getMap();
        this.player1Id = game.getPlayer1().getID();
        this.player1Name = player1Name;
        this.player2Id = game.getPlayer2().getID();
        this.player2Name = player2Name;
    }

    public IMap getMap() {
        return map;
    }

    public Integer getPlayer1Id() {
        return player1Id;
    }

    public String getPlayer1Name() {
        return player1Name;
    }

    public Integer getPlayer2Id() {
        return player2Id;
    }

    public String getPlayer2Name() {
        return player2Name;
    }

}
