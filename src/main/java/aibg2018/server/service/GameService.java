/*
 * Declares the game operations the server offers: creating, joining and looking up games, checking
 * and applying player actions, and spectator access. doAction and trainDoAction take the same
 * arguments, including a SocketService, and most methods return the affected Game.
 */
package aibg2018.server.service;

import aibg2018.server.response.SpectateResponse;

import hr.ixvoro.aibg2019.game.Game;

public interface GameService {

    public Game doAction(Integer gameId, Integer playerId, String action, SocketService socketService);
    public Game trainDoAction(Integer gameId, Integer playerId, String action, SocketService socketService);

    public boolean canAction(Integer gameId, Integer playerId, String action);

    public Game playGame(Integer gameId, Integer playerId);

    public Game randomGame(Integer playerId);

    public Game joinGame(Integer gameId, Integer playerId);

    public Game createGame(Integer gameId, String mapName);

    public void addGame(Game game);

    public Game getByID(int id);

    public SpectateResponse spectate(Integer gameID);

    public boolean subscribeSpectator(String remoteAddr, int remotePort);

}
