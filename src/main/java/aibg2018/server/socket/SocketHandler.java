/*
 * Ties spectator websocket sessions to SocketService: each new session is tagged with game id 1
 * and subscribed, and a closed session is unsubscribed.
 */
package aibg2018.server.socket;

import aibg2018.server.service.SocketService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Subscribes each spectator's session to game 1 while it is open.
 */
@Component
public class SocketHandler extends TextWebSocketHandler {
	@Autowired
	private SocketService socketService;

	@Override
	public void afterConnectionEstablished(WebSocketSession session) {
		// The game id attribute is stored before subscribe runs, so it is already present on the
		// session when the service receives it.
		session.getAttributes().put(SocketService.GAME_ID, 1);
		socketService.subscribe(session);
	}

	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
		// This runs whatever the close status was, normal or not.
		socketService.unsubscribe(session);
	}
}
