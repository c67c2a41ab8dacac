/*
 * Declares registering and removing WebSocket sessions and pushing a game's state to those
 * sessions.
 */
package aibg2018.server.service;

import hr.ixvoro.aibg2019.game.Game;

import java.io.IOException;

import org.springframework.web.socket.WebSocketSession;

public interface GuiService {

    /**
     * Holds the same key text as SocketService.GAME_ID.
     */
    static final String GAME_ID = "SocketService_GAME_ID";

    boolean subscribe(WebSocketSession session);

    boolean unsubscribe(WebSocketSession session);

    void notifySubscribed(Game game) throws IOException;
}
