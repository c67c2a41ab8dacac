/*
 * Declares spectator WebSocket subscription and notifying subscribers of a game along with the
 * acting player's id and action string.
 */
package aibg2018.server.service;

import hr.ixvoro.aibg2019.game.Game;

import java.io.IOException;

import org.springframework.web.socket.WebSocketSession;

public interface SpectateService {

    static final String GAME_ID = "SocketService_GAME_ID";

    boolean subscribe(WebSocketSession session);

    boolean unsubscribe(WebSocketSession session);

    void notifySubscribed(Game game, Integer playerId, String action) throws IOException;

}
