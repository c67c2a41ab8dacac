/*
 * Pairs a game with a player id; Jackson serializes the whole Game through its getters, so clients
 * read fields such as game.player1.id.
 */
package aibg2018.server.response;

import hr.ixvoro.aibg2019.game.Game;

public class GameResponse {
    private Game game;
    private Integer playerId;

    public GameResponse(Game game, Integer playerId) {
        this.game = game;
        this.playerId = playerId;
    }

    public Game getGame() {
        return game;
    }

    public Integer getPlayerId() {
        return playerId;
    }

}
