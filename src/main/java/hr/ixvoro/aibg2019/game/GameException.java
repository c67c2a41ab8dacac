package hr.ixvoro.aibg2019.game;

/**
 * Thrown when a request breaks the rules or names something the game does not have.
 */
public class GameException extends RuntimeException {

    public GameException(String message) {
        super(message);
    }

}
