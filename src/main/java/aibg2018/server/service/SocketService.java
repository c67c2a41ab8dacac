/*
 * Declares WebSocket subscription handling, game state pushes, and sending a game's initial data
 * with both team names.
 */
package aibg2018.server.service;

import hr.ixvoro.aibg2019.game.Game;

import java.io.IOException;

import org.springframework.web.socket.WebSocketSession;

public interface SocketService {

    /**
     * Same value as GuiService.GAME_ID and SpectateService.GAME_ID.
     */
    static final String GAME_ID = "SocketService_GAME_ID";

    boolean subscribe(WebSocketSession session);

    boolean unsubscribe(WebSocketSession session);

    void notifySubscribed(Game game) throws IOException;

    void sendInitialData(Game game, String team1, String team2) throws IOException;

}
