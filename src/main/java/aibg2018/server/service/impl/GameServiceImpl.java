/*
 * Players reach a game through randomGame, joinGame or playGame, each of which polls until both
 * seats are filled and then until it is the caller's turn. doAction applies one action and records
 * it for display and for the opponent. It then passes the turn according to the opening count and
 * blocks until the caller may move again. trainDoAction does the same bookkeeping without blocking
 * and answers each human move with moves of the random bot as player 2. The games map,
 * turnCounters and the awaiting queue are shared by all request threads, and every map is loaded
 * from MAPS_FOLDER, chosen by name or at random.
 */
package aibg2018.server.service.impl;

import aibg2018.server.config.TeamNames;
import aibg2018.server.response.SpectateResponse;
import aibg2018.server.service.GameService;
import aibg2018.server.service.SocketService;

import hr.ixvoro.aibg2019.entities.Player;
import hr.ixvoro.aibg2019.entities.ResourceStack;
import hr.ixvoro.aibg2019.game.Game;
import hr.ixvoro.aibg2019.game.GameException;
import hr.ixvoro.aibg2019.map.HexMap;
import hr.ixvoro.aibg2019.map.IMap;
import hr.ixvoro.aibg2019.map.provider.ConfTileProvider;
import hr.ixvoro.aibg2019.randombot.RandomBotSingleton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service that keeps every game, player and spectator in memory and sequences each game's
 * turns with a counter of its own.
 */
@Service
public class GameServiceImpl implements GameService {

    private static final Logger LOG = LoggerFactory.getLogger(GameServiceImpl.class);
    /**
     * Milliseconds, since it is compared with System.currentTimeMillis(): 120*5000 = 600000, ten
     * minutes of waiting for a second player.
     */
    public static final long GAME_JOIN_TIMEOUT = 120*5000;
    /**
     * Also milliseconds: 5000000 is about 83 minutes, counted once from the start of each
     * waitForMyMove call rather than per poll.
     */
    public static final long MOVE_TIMEOUT = 5000000L;
    /**
     * The size that loadMap(Path) passes to HexMap.
     */
    public static final int MAP_WIDTH = 7;
    public static final int MAP_HEIGHT = 7;

    private boolean isSecondPlayerFirstInitialMoveNotDone = true;
    private boolean isFirstNonInitialActionNotDone = true;
    /**
     * Actions played per game id. The count drives the opening order: actions 2 and 4 do not pass
     * the turn, and actions 3 and 5 are appended to the previous last action.
     */
    private Hashtable<Integer, Integer> turnCounters = new Hashtable<>();
    /**
     * Text and player id of the last action handled in any game, held in static fields; an action
     * that game.doAction rejects or throws on is stored as "empty".
     */
    public static String graphicAction;
    public static int graphicPlayerId;

    private Hashtable<Integer, Game> games = new Hashtable<>();
    private Hashtable<Integer,Player> players = new Hashtable<>();
    /**
     * Spectator port per remote address, one entry per address.
     */
    private Hashtable<String, Integer> spectators = new Hashtable<>();


    public static TeamNames teamNames;
    /**
     * Random games still waiting for a second player; randomGame and joinGame both change it only
     * while synchronized on the queue itself.
     */
    private Queue<Game> awaiting = new LinkedList<>();

    @Override
    public Game playGame(Integer gameID, Integer playerID) {

        Game game = games.get(gameID);
        if (!waitForGameStart(game)) return null;

        if (game.getPlayer1().getID() != playerID && game.getPlayer2().getID() != playerID)
            throw new RuntimeException("Not a player in this game");

        //wait until it is this player's move
        if (!waitForMyMove(game, playerID)) return null;

        return game;
    }

    @Override
    public Game doAction(Integer gameID, Integer playerID, String action, SocketService socketService) {
        // An action is a command word followed by integers, e.g. "cmd 3 4" gives command "cmd" and
        // parameters [3, 4]. split breaks at each single whitespace character, so a doubled space
        // yields an empty token and parseInt throws NumberFormatException before the game is read.
        action = action.trim();
        String[] splitString = action.split("\\s");
        ArrayList<Integer> parameters = new ArrayList<>();
        for (int i = 1; i < splitString.length; i++) {
            parameters.add(Integer.parseInt(splitString[i]));
        }
        Game game = games.get(gameID);
        boolean done = true;
        // A rejected action and a thrown exception are treated alike: done becomes false, yet the
        // counter still advances and the turn still passes below.
        try {
            done = game.doAction(playerID, splitString[0], parameters);
        } catch (Exception ex) {
            done = false;
        }
        // Opening placements produce no resources, as in training.
        if (!action.startsWith("initial")) {
            game.gatherResources();
        }
        // Runs before nextPlayer(), against the player getNextPlayer() returns at this point; a
        // score above Game.getMaxScore() ends the call with GameException before the counter is
        // touched.
        if (game.getNextPlayer().getScore()> Game.getMaxScore()){
            throw new GameException("Game " + gameID + " is over");
        }
        if (done)
            graphicAction = action;
        else
            graphicAction = "empty";
        graphicPlayerId = playerID;
        // merge stores 1 on a game's first action and adds 1 afterwards, so turnCounter is this
        // action's 1-based index in that game.
        int turnCounter = turnCounters.merge(gameID, 1, Integer::sum);
        // In doAction, subscribers are notified only once, on a game's first action.
        if (turnCounter == 1) {
            try {
                socketService.notifySubscribed(game);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // the third and fifth actions are appended to the previous one
        if (turnCounter == 3) {
            game.setLastAction(game.getLastAction() + " " + action);
        } else if (turnCounter == 5) {
            game.setLastAction(game.getLastAction() + " " + action);
        } else {
            game.setLastAction(action);
        }
        // Trace: action 1 passes the turn. The other player then plays 2 and 3 in a row, and
        // lastAction becomes "a2 a3". The first player plays 4 and 5, giving "a4 a5", and from
        // action 6 on every action passes the turn.
        if (turnCounter != 2 && turnCounter != 4) {
            game.nextPlayer();
        }
        // Blocks until this player's next turn or a winner, so the returned game already holds the
        // opponent's reply; null after MOVE_TIMEOUT.
        if (!waitForMyMove(game, playerID)) return null;

        return game;
    }

    @Override
    public Game trainDoAction(Integer gameID, Integer playerID, String action, SocketService socketService) {
        action = action.trim();
        String[] splitString = action.split("\\s");
        ArrayList<Integer> parameters = new ArrayList<>();
        for (int i = 1; i < splitString.length; i++) {
            parameters.add(Integer.parseInt(splitString[i]));
        }
        Game game = games.get(gameID);
        boolean done = true;
        try {
            done = game.doAction(playerID, splitString[0], parameters);
        } catch (Exception ex) {
            done = false;
        }
        if (game.getNextPlayer().getScore()> Game.getMaxScore()){
            throw new GameException("Game " + gameID + " is over");
        }
        if (done)
            graphicAction = action;
        else
            graphicAction = "empty";
        graphicPlayerId = 1;
        ((ResourceStack) game.getPlayerByID(1).getResourceStack()).print();
        int turnCounter = turnCounters.merge(gameID, 1, Integer::sum);
        try {
            socketService.notifySubscribed(game);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (turnCounter == 3) {
            game.setLastAction(game.getLastAction() + " " + action);
        } else if (turnCounter == 5) {
            game.setLastAction(game.getLastAction() + " " + action);
        } else {
            game.setLastAction(action);
        }
        if (turnCounter != 2 && turnCounter != 4) {
            game.nextPlayer();
        }
        // Action 4 keeps the turn with player 1, so the bot must not move yet.
        if (turnCounter == 4) {
            return game;
        }
        try {
            socketService.notifySubscribed(game);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // the random bot plays as player 2
        try {
            // A bot failure becomes the action "empty", which does not start with "initial" and so
            // still triggers gatherResources.
            action = RandomBotSingleton.getInstance().doAction(game, 2);
        } catch (Exception e) {
            action = "empty";
        }
        if (!action.startsWith("initial")) {
            game.gatherResources();
        }
        if (game.getNextPlayer().getScore()> Game.getMaxScore()){
            throw new GameException("Game " + gameID + " is over");
        }
        graphicAction = action;
        graphicPlayerId = 2;
        turnCounter = turnCounters.merge(gameID, 1, Integer::sum);
        try {
            socketService.notifySubscribed(game);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (turnCounter == 3) {
            game.setLastAction(game.getLastAction() + " " + action);
        } else if (turnCounter == 5) {
            game.setLastAction(game.getLastAction() + " " + action);
        } else {
            game.setLastAction(action);
        }
        if (turnCounter != 2 && turnCounter != 4) {
            game.nextPlayer();
        }
        // After the bot's action 2 the turn stays with it, so it plays action 3 at once.
        if (turnCounter == 2) {
            try {
                socketService.notifySubscribed(game);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                action = RandomBotSingleton.getInstance().doAction(game, 2);
            } catch (Exception e) {
                action = "empty";
            }
            if (!action.startsWith("initial")) {
                game.gatherResources();
            }
            if (game.getNextPlayer().getScore()> Game.getMaxScore()){
                throw new GameException("Game " + gameID + " is over");
            }
            graphicAction = action;
            graphicPlayerId = 2;
            turnCounter = turnCounters.merge(gameID, 1, Integer::sum);
            try {
                socketService.notifySubscribed(game);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (turnCounter == 3) {
                game.setLastAction(game.getLastAction() + " " + action);
            } else if (turnCounter == 5) {
                game.setLastAction(game.getLastAction() + " " + action);
            } else {
                game.setLastAction(action);
            }
            if (turnCounter != 2 && turnCounter != 4) {
                game.nextPlayer();
            }
        }
        return game;
    }

    @Override
    public boolean canAction(Integer gameID, Integer playerID, String action){
        String[] splitString = action.split("\\s");
        ArrayList<Integer> parameters = new ArrayList<>();
        for(int i=1;i<splitString.length;i++)
        {
            parameters.add(Integer.parseInt(splitString[i]));
        }
        Game game = games.get(gameID);
        return game.canAction(playerID, splitString[0], parameters);
    }

    /**
     * The first caller creates and queues a game under the lowest free id; the next caller takes it
     * off the queue.
     */
    @Override
    public Game randomGame(Integer playerID) {
        Game game;



        //TODO refactor into synchronized method, preferrably return boolean error value
        synchronized(awaiting){
            game = awaiting.peek();
            if (game == null) {
                LOG.info("Player " + playerID + " is initiating a random game");
                int id = 1;
                // Lowest free id: with games 1, 2 and 4 stored, the loop stops at 3.
                while (games.containsKey(id))
                    id++;
                // A null map name makes createGame load a random map file; the game is stored and
                // queued only after player 1 is seated.
                game = createGame(id, null);
                game.setPlayer1(new Player(game.getMap(), playerID));
                games.put(game.getID(), game);
                awaiting.add(game);
                LOG.info("Player " + playerID + " initiated a random game");
            } else {
                LOG.info("Player " + playerID + " is joining a random game");
                // The head removed here is the game peek returned, and both steps run under the
                // same lock, so no other random caller can take this seat.
                awaiting.poll();
                game.setPlayer2(new Player(game.getMap(), playerID));
                LOG.info("Player " + playerID + " has joined a random game");
            }
        }


        // Both callers wait here. On timeout the seat is checked again under the lock, because a
        // second player may have arrived just as the wait ended; only an unjoined game is
        // withdrawn from both the queue and games.
        if (!waitForGameStart(game)) {
            synchronized(awaiting){
                if (game.getPlayer2() != null){
                    LOG.info("Somebody joined in meantime");
                } else {
                    awaiting.remove(game);
                    games.remove(game.getID());
                    return null;
                }
            }
        }
        if (!waitForMyMove(game, playerID)) return null;
        return game;
    }

    @Override
    public Game createGame(Integer id, String mapName) {
        if (id != null) {
            // Verify that game id is not taken
            if (games.containsKey(id))
                throw new IllegalArgumentException("Game with id=" + id + " already exists");
        }
        IMap map;
        if (mapName != null) {
            // mapName is resolved inside MAPS_FOLDER and both paths are normalized, so a name such
            // as "../x" that leads outside the folder is refused as a missing map.
            Path mapsBase = MAPS_FOLDER.toPath().toAbsolutePath().normalize();
            Path mapPath = Paths.get(MAPS_FOLDER + "/" + mapName);
            if (!mapPath.toAbsolutePath().normalize().startsWith(mapsBase))
                throw new GameException("Map " + mapName + " does not exist!");
            map = loadMap(mapPath);
        } else {
            // Picks a random file of MAPS_FOLDER, which must be set before any game is created; an
            // empty folder makes nextInt(0) throw IllegalArgumentException.
            File[] maps = MAPS_FOLDER.listFiles();
            map = loadMap(maps[new Random().nextInt(maps.length)].toPath());
        }


        if (id == null)
            id=1;

        return new Game(map, id);
    }
    /**
     * Same as loadMap(Path) but with a caller-given width and height.
     */
    private IMap loadMap(Path path, int width, int height) {
        try {
            return new HexMap(width, height, new ConfTileProvider(path));
        } catch (Exception ex) {
            System.out.println("Loading map exception: " +ex.getMessage());
            throw new GameException("Map " + path.toString() + " does not exist!");
        }
    }
    private IMap loadMap(Path path) {
        // Any failure while building the map, parse errors included, is reported as a missing map.
        try {
            return new HexMap(MAP_WIDTH, MAP_HEIGHT, new ConfTileProvider(path));
        } catch (Exception ex) {
            System.out.println("Loading map exception: " +ex.getMessage());
            throw new GameException("Map " + path.toString() + " does not exist!");
        }
    }
    /**
     * Polls every 100 ms until both seats are filled and a first player is set, swallowing
     * interrupts; returns false once GAME_JOIN_TIMEOUT has passed.
     */
    private boolean waitForGameStart(Game game) {
        long start = System.currentTimeMillis();
        do {
            if (game.getPlayer1() != null && game.getPlayer2() != null && game.getNextPlayer() != null) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) { }
        } while (System.currentTimeMillis() <= start + GAME_JOIN_TIMEOUT);
        LOG.info("Game start timeout");
        return false;
    }

    @Override
    public Game joinGame(Integer gameID, Integer playerID) {
        Game game = games.get(gameID);

        synchronized (game) {
            if (game.getPlayer1() == null) {
                game.setPlayer1(new Player(game.getMap(), playerID));
            } else if (game.getPlayer2() == null) {
                game.setPlayer2(new Player(game.getMap(), playerID));
                // A queued random game is full now, so no random caller may take its seat.
                synchronized (awaiting) {
                    awaiting.remove(game);
                }
            } else {
                throw new IllegalStateException("Game already populated");
            }
        }

        if (!waitForGameStart(game))
            return null;

        //wait until it is this player's move
        if (!waitForMyMove(game, playerID))
            return null;

        return game;
    }

    /**
     * The first loop has no timeout and waits until the game has a next player. The second returns
     * true when it is the caller's turn or a winner exists, so a finished game is returned rather
     * than waited on. Time spent in the first loop counts against MOVE_TIMEOUT.
     */
    private boolean waitForMyMove(Game game, Integer playerID) {
        long start = System.currentTimeMillis();

        while(game.getNextPlayer() == null ){
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }

        while (game.getNextPlayer().getID() != playerID && game.getWinner()==null){
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) { }
            if (System.currentTimeMillis() > start + MOVE_TIMEOUT) {
                LOG.info("Player " + playerID + " timed out waiting for his move");
                return false;
            }
        }
        return true;
    }

    @Override
    public void addGame(Game game) {
        // Only fully seated games are accepted, and a game with an id already stored replaces the
        // stored one.
        if (game == null || game.getPlayer1() == null || game.getPlayer2() == null) {
            throw new IllegalArgumentException("Invalid game object");
        }
        games.put(game.getID(), game);
    }
    /**
     * Hashtable keeps no insertion order, so this is the final game of its iteration and not
     * necessarily the newest; null when there are no games.
     */
    public Game getLast()
    {
        Game last=null;
        for (Game game : games.values()){
            last=game;
        }
        return last;
    }

    @Override
    public Game getByID(int gameID) {
        return games.get(gameID);
    }

    @Override
    public SpectateResponse spectate(Integer gameID) {
        return null;
    }

    @Override
    public boolean subscribeSpectator(String remoteAddr, int remotePort) {
        if (!spectators.containsKey(remoteAddr)) {
            spectators.put(remoteAddr, remotePort);
            return true;
        }
        return false;
    }
    /**
     * Folder of map files read by createGame; static and not assigned in this class.
     */
    public static File MAPS_FOLDER;
}
