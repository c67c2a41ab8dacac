/*
 * Serves the HTTP endpoints for creating, joining, playing, training on and spectating games,
 * handing the game logic to GameService. Finished games are stored through GameEntityDao, and
 * SocketService carries initial data and live updates to spectators. Most endpoints write their
 * reply with the inherited respond method and catch service exceptions, answering with an
 * ErrorResponse that holds the exception message rather than an HTTP error status. Team names in a
 * create request are turned into player IDs through the static table that Application sets up
 * before Spring starts.
 */
package aibg2018.server.controller;

import aibg2018.server.dao.GameEntity;
import aibg2018.server.dao.GameEntityDao;
import aibg2018.server.model.GameForm;
import aibg2018.server.response.ActionResponse;
import aibg2018.server.response.ErrorResponse;
import aibg2018.server.response.GameResponse;
import aibg2018.server.response.MapResponse;
import aibg2018.server.response.SuccessResponse;
import aibg2018.server.service.GameService;
import aibg2018.server.service.SocketService;
import aibg2018.server.service.impl.GameServiceImpl;

import com.fasterxml.jackson.core.JsonProcessingException;

import hr.ixvoro.aibg2019.entities.Player;
import hr.ixvoro.aibg2019.game.Game;
import hr.ixvoro.aibg2019.map.Coordinates2D;
import hr.ixvoro.aibg2019.map.HexMap;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@CrossOrigin
public class GameController extends AbstractController {
	private static final Logger LOG = LoggerFactory.getLogger(GameController.class);

	@Autowired
	private GameService gameService;

	@Autowired
	private SocketService socketService;
	
	@Autowired
	private GameEntityDao gameEntityDao;

	@GetMapping("/game")
	@ResponseBody
	public Game getGame(@RequestParam("gameID") Integer gameID) throws URISyntaxException {
		// The return value is written as the body because of @ResponseBody; exceptions from
		// getByID are not caught here, unlike in the other endpoints.
		return gameService.getByID(gameID);
	}

	@GetMapping("/doAction")
	public void doAction(@RequestParam("gameID") Integer gameID, @RequestParam("playerID") Integer playerID,
			@RequestParam("action") String action, HttpServletResponse resp)
			throws JsonProcessingException, IOException, InterruptedException {
		// Every action request waits 100 ms before anything else runs, holding the request thread
		// for that time.
		Thread.sleep(100);
		LOG.info("Player " + playerID + " is doing an action '" + action + "'");
		Game game;
		try {
			game = gameService.doAction(gameID, playerID, action, socketService);
			// A game that has a winner is saved through gameEntityDao before spectators are
			// notified and before the reply is written.
			if(game.getWinner() != null) {
				gameEntityDao.saveGameEntity(new GameEntity(game));
			}
			if(game != null)
			{
				// notify spectators without blocking the response
				Thread thread = new Thread(() -> { 
					try { socketService.notifySubscribed(game); } 
					catch (IOException e) { e.printStackTrace();}
				});
				// Starts a new thread for each action; an IOException while notifying only prints
				// a trace and never reaches the client.
				thread.start();
			}
		} catch (Exception ex) {
			LOG.error("Exception while doing action", ex);
			respond(resp, new ErrorResponse(ex.getMessage()));
			return;
		}

		// Reached only when doAction returned without throwing; the reply pairs the game's last
		// action with the caller's player ID.
		respond(resp, new ActionResponse(game.getLastAction(), playerID));
	}
	
	@GetMapping("/train/canAction")
	public void canAction(@RequestParam("gameID") Integer gameID, @RequestParam("playerID") Integer playerID,
			@RequestParam("action") String action, HttpServletResponse resp)
			throws IOException {
		boolean result = false;
		try {
			// Any exception is answered as a false SuccessResponse instead of an error, so an
			// unknown game and a refused action look the same to the client.
			result = gameService.canAction(gameID, playerID, action);
		} catch (Exception ex) {
			respond(resp, new SuccessResponse(result));
			return;
		}
		respond(resp, new SuccessResponse(result));
	}
	
	@GetMapping("/train/doAction")
	public void doTrainAction(@RequestParam("gameID") Integer gameID, @RequestParam("playerID") Integer playerID,
			@RequestParam("action") String action, HttpServletResponse resp)
			throws JsonProcessingException, IOException, InterruptedException {
		Thread.sleep(100);
		LOG.info("Player " + playerID + " is doing an action '" + action + "'");
		Game game;
		try {
			// Same flow as doAction, but it goes through trainDoAction and starts no thread to
			// notify spectators.
			game = gameService.trainDoAction(gameID, playerID, action, socketService);
			if(game.getWinner() != null) {
				gameEntityDao.saveGameEntity(new GameEntity(game));
			}
		} catch (Exception ex) {
			LOG.error("Exception while doing action", ex);
			respond(resp, new ErrorResponse(ex.getMessage()));
			return;
		}
		respond(resp, new ActionResponse(game.getLastAction(), playerID));
	}

	@PostMapping("/game/create")
	public void createGame(GameForm form, HttpServletResponse resp) throws IOException {
		try {
			// Both names are resolved before the game is built, so an unknown team aborts with an
			// ErrorResponse before anything is created or added.
			int player1ID = teamID(form.getTeamName1());
			int player2ID = teamID(form.getTeamName2());
			Game game = gameService.createGame(form.getGameID(), form.getMapName());
			// Both players are attached, each on the game's map, before addGame, so the stored
			// game already carries both team IDs.
			game.setPlayer1(new Player(game.getMap(), player1ID));
			game.setPlayer2(new Player(game.getMap(), player2ID));
			gameService.addGame(game);
			// Runs after addGame, so if sending throws, the game stays registered while the client
			// still gets an ErrorResponse.
			socketService.sendInitialData(game, form.getTeamName1(), form.getTeamName2());
		} catch (Exception ex) {
			LOG.error("Exception while creating a game", ex);
			respond(resp, new ErrorResponse(ex.getMessage()));
			return;
		}
		respond(resp, new SuccessResponse(true));
	}

	private static int teamID(String teamName) {
		// Looks the name up in the table loaded at startup; for an unknown name such as X, the
		// message "Team X does not exist" becomes the ErrorResponse text.
		Integer id = GameServiceImpl.teamNames.names.get(teamName);
		if (id == null)
			throw new IllegalArgumentException("Team " + teamName + " does not exist");
		return id;
	}

	@GetMapping("/game/random")
	public void randomGame(@RequestParam("playerID") Integer playerID, HttpServletResponse resp)
			throws JsonProcessingException, IOException {
		Game game;
		try {
			game = gameService.randomGame(playerID);
		} catch (Exception ex) {
			// Failures in this and the following endpoints are printed to standard error instead
			// of going through LOG.
			ex.printStackTrace();
			respond(resp, new ErrorResponse(ex.getMessage()));
			return;
		}
		respond(resp, new GameResponse(game, playerID));
	}

	@GetMapping("/game/join")
	public void joinGame(@RequestParam("gameID") Integer gameID, @RequestParam("playerID") Integer playerID,
			HttpServletResponse resp) throws JsonProcessingException, IOException {
		Game game;
		try {
			game = gameService.joinGame(gameID, playerID);
		} catch (Exception ex) {
			ex.printStackTrace();
			respond(resp, new ErrorResponse(ex.getMessage()));
			return;
		}
		respond(resp, new GameResponse(game, playerID));
	}
	
	@GetMapping("/game/play")
	public void playGame(@RequestParam("gameID") Integer gameID, @RequestParam("playerID") Integer playerID,
			HttpServletResponse resp) throws JsonProcessingException, IOException {
		Game game;
		try {
			game = gameService.playGame(gameID, playerID);
		} catch (Exception ex) {
			ex.printStackTrace();
			respond(resp, new ErrorResponse(ex.getMessage()));
			return;
		}
		
		// Each intersection is flattened into an array of its first, second and third tile
		// coordinates; this call and the HexMap cast sit outside the try, so a failure here leaves
		// the method without an ErrorResponse.
		respond(resp, new MapResponse(game.getIndexMap(), 
				game.getIntersections().stream().map(i -> new Coordinates2D[] { i.getFirstTile().getCoordinates(),
					i.getSecondTile().getCoordinates(),  i.getThirdTile().getCoordinates()	}).collect(Collectors.toList()), 
				(HexMap) game.getMap(),
				game.getLastAction(),
				playerID));
	}
	
	@GetMapping("/train/play")
	public void playTrainGame(@RequestParam("gameID") Integer gameID, @RequestParam("playerID") Integer playerID,
			HttpServletResponse resp) throws JsonProcessingException, IOException {
		Game game;
		try {
			// Uses the same service call and builds the same MapResponse as /game/play; only the
			// path differs.
			game = gameService.playGame(gameID, playerID);
		} catch (Exception ex) {
			ex.printStackTrace();
			respond(resp, new ErrorResponse(ex.getMessage()));
			return;
		}
		
		respond(resp, new MapResponse(game.getIndexMap(), 
				game.getIntersections().stream().map(i -> new Coordinates2D[] { i.getFirstTile().getCoordinates(),
					i.getSecondTile().getCoordinates(),  i.getThirdTile().getCoordinates()	}).collect(Collectors.toList()), 
				(HexMap) game.getMap(),
				game.getLastAction(),
				playerID));
	}
	
	@GetMapping("/spectate/map")
	public void getMap(@RequestParam("gameID") Integer gameID, HttpServletResponse resp) throws JsonProcessingException, IOException {
		Game game;
		try {
			game = gameService.getByID(gameID);
		} catch (Exception ex) {
			ex.printStackTrace();
			respond(resp, new ErrorResponse(ex.getMessage()));
			return;
		}
		
		// Writes the map object itself rather than wrapping it in a response type.
		respond(resp, game.getMap());
	}
	
	@GetMapping("/spectate/subscribe")
	public void subscribeObserver(@RequestParam("gameID") Integer gameID, HttpServletRequest request, HttpServletResponse resp) throws JsonProcessingException, IOException {		
		// Subscribes by the caller's remote address and port; success answers status 200 with
		// Subscribed, and failure answers 300 with a short message.
		if(gameService.subscribeSpectator(request.getRemoteAddr(), request.getRemotePort()))
		{
			resp.setStatus(200);
			respond(resp, "Subscribed");
		}
		else
		{
			resp.setStatus(300);
			respond(resp, "Something went wrong");
		}
	}
}
