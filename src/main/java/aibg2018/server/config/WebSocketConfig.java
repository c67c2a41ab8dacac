/*
 * Registers the injected SocketHandler bean at the /streaming endpoint with SockJS fallback and
 * allows connections from any origin; Spring calls registerWebSocketHandlers while setting up the
 * WebSocket support that @EnableWebSocket turns on.
 */
package aibg2018.server.config;

import aibg2018.server.socket.SocketHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

@Configuration
@EnableWebSocket
public class WebSocketConfig implements WebSocketConfigurer {
	@Autowired
	private SocketHandler handler;

	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry webSocketHandlerRegistry) {
		webSocketHandlerRegistry.addHandler(this.handler, "/streaming").setAllowedOrigins("*").withSockJS();
	}

}
