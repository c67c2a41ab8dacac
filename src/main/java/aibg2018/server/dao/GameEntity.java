/*
 * Copies a finished game's ids and scores into a flat record that does not change, so saving it
 * keeps the final result even if the game object changes later.
 */
package aibg2018.server.dao;

import hr.ixvoro.aibg2019.game.Game;

/**
 * The record of a finished game: its id, its winner's id, and both players' ids and scores.
 */
public class GameEntity {
    private int id;
    private int winnerId;
    private int player1Id;
    private int player1Score;
    private int player2Id;
    private int player2Score;

    /**
     * The game must already have a winner, because getWinner() returns null when no player has
     * reached the maximum score. Scores are read once, here.
     */
    public GameEntity(Game game) {
        this.id = game.getID();
        this.winnerId = game.getWinner().getID();
        this.player1Id = game.getPlayer1().getID();
        this.player1Score = game.getPlayer1().getScore();
        this.player2Id = game.getPlayer2().getID();
        this.player2Score = game.getPlayer2().getScore();
    }

    public int getId() {
        return id;
    }

    public int getWinnerId() {
        return winnerId;
    }

    public int getPlayer1Id() {
        return player1Id;
    }

    public int getPlayer1Score() {
        return player1Score;
    }

    public int getPlayer2Id() {
        return player2Id;
    }

    public int getPlayer2Score() {
        return player2Score;
    }

}
