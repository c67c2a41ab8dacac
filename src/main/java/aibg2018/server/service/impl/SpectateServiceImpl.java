/*
 * Keeps WebSocket spectator sessions per game id, taken from each session's GAME_ID attribute. Its
 * methods are synchronized on the service, so list changes and lookups do not interleave.
 */
package aibg2018.server.service.impl;

import aibg2018.server.service.SpectateService;

import com.fasterxml.jackson.databind.ObjectMapper;

import hr.ixvoro.aibg2019.game.Game;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.socket.WebSocketSession;

@Service
public class SpectateServiceImpl implements SpectateService {

    @Autowired
    private ObjectMapper mapper;

    /**
     * A list is created on the first subscribe for an id and stays in the map after its last
     * session leaves.
     */
    private Hashtable<Integer, List<WebSocketSession>> subscriptions = new Hashtable<>();

    /**
     * Subscribe session to game updates for the session attribute "SocketService_GAME_ID"
     * @return true if subscription ok, false if the session has no game id
     */
    @Override
    synchronized public boolean subscribe(WebSocketSession session) {
        Integer gameID = (Integer) session.getAttributes().get(GAME_ID);
        if (gameID == null)
            return false;
        // ArrayList.add always succeeds, so the result is true whenever the attribute is set, and
        // a repeated subscribe lists the session twice.
        List<WebSocketSession> sessions = subscriptions.get(gameID);
        if (sessions == null)
        {
            sessions = new ArrayList<>();
            subscriptions.put(gameID, sessions);
        }


        return sessions.add(session);
    }

    /**
     * Unsubscribe session from game updates for the session attribute "SocketService_GAME_ID"
     * @return true if succesfully unsubscribed, false if already unsubscribed
     */
    @Override
    synchronized public boolean unsubscribe(WebSocketSession session) {
        Integer gameID = (Integer) session.getAttributes().get(GAME_ID);
        if (gameID == null)
            return false;
        List<WebSocketSession> sessions = subscriptions.get(gameID);
        if (sessions == null)
            return false;
        // remove drops a single occurrence, so a session subscribed twice stays listed once.
        return sessions.remove(session);
    }

    @Override
    synchronized public void notifySubscribed(Game game, Integer playerID, String action) throws IOException {
        List<WebSocketSession> sessions = subscriptions.get(game.getID());
        if (sessions == null)
            return;

        Integer score = null;
        if (playerID == 1) {
            game.getPlayer2().getResourceStack();
            score = game.getPlayer1().getScore();
        } else {
            game.getPlayer1().getResourceStack();
            score = game.getPlayer2().getScore();
        }




    }

}
