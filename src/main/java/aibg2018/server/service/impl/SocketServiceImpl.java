/*
 * Pushes game state to WebSocket viewers as JSON text messages, serialized with the injected
 * Jackson ObjectMapper. subscribe files every session under key 1, and notifySubscribed and
 * sendInitialData send to the sessions under key 1 whatever game they are given. Every public
 * method is synchronized on the service, so a broadcast and a subscription change never
 * interleave.
 */
package aibg2018.server.service.impl;

import aibg2018.server.response.InitialResponse;
import aibg2018.server.response.SpectateResponse;
import aibg2018.server.service.SocketService;

import com.fasterxml.jackson.databind.ObjectMapper;

import hr.ixvoro.aibg2019.game.Game;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

@Service
public class SocketServiceImpl implements SocketService {

    @Autowired
    private ObjectMapper mapper;

    /**
     * Session lists per key; a list is created on the first subscribe and stays in the map even
     * when empty.
     */
    private Hashtable<Integer, List<WebSocketSession>> subscriptions = new Hashtable<>();

    /**
     * Subscribe session to updates for game 1
     * @return true if subscription ok
     */
    @Override
    synchronized public boolean subscribe(WebSocketSession session) {
        Integer gameID = 1;
        if (gameID == null)
            return false;
        List<WebSocketSession> sessions = subscriptions.get(gameID);
        if (sessions == null)
        {
            sessions = new ArrayList<>();
            subscriptions.put(gameID, sessions);
        }
        System.out.println("Client connected " + session.getRemoteAddress());
        return sessions.add(session);
    }

    /**
     * Unsubscribe session from game updates for the session attribute "SocketService_GAME_ID"
     * @return true if succesfully unsubscribed, false if already unsubscribed
     */
    @Override
    synchronized public boolean unsubscribe(WebSocketSession session) {
        // remove drops a single occurrence, so a session subscribed twice stays listed once.
        Integer gameID = (Integer) session.getAttributes().get(GAME_ID);
        if (gameID == null)
            return false;
        List<WebSocketSession> sessions = subscriptions.get(gameID);
        if (sessions == null)
            return false;
        return sessions.remove(session);
    }

    @Override
    synchronized public void notifySubscribed(Game game) throws IOException {
        List<WebSocketSession> sessions = subscriptions.get(1);
        System.out.println("entered notify subscribed");
        if (sessions == null)
        {
            System.out.println("0 sessions");
            return;
        }
        SpectateResponse spectateResponse = new SpectateResponse(game);
        String message = mapper.writeValueAsString(spectateResponse);
        for (WebSocketSession ses : sessions)
        {
            System.out.println("notifying: " + ses.getRemoteAddress());
            if (ses.isOpen()) {
                System.out.println("[succeeded] notifying: " + ses.getRemoteAddress());
                // A session that fails is reported, and the remaining sessions still get the message.
                try {
                    ses.sendMessage(new TextMessage(message));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    synchronized public void sendInitialData(Game game, String player1Name, String player2Name) throws IOException {
        List<WebSocketSession> sessions = subscriptions.get(1);
        System.out.println("entered notify subscribed");
        if (sessions == null)
        {
            System.out.println("0 sessions");
            return;
        }
        InitialResponse initialResponse = new InitialResponse(game, player1Name, player2Name);
        String message = mapper.writeValueAsString(initialResponse);
        for (WebSocketSession ses : sessions)
        {
            System.out.println("sending map data: " + ses.getRemoteAddress());
            if (ses.isOpen()) {
                System.out.println("[succeeded] sending map data: " + ses.getRemoteAddress());
                try {
                    ses.sendMessage(new TextMessage(message));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
