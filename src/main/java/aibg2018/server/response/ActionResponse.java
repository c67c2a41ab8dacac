package aibg2018.server.response;

/**
 * The last action of the game as a player sees it when its turn comes back.
 */
public class ActionResponse {
    private String action;
    private Integer playerId;

    public ActionResponse(String action, Integer playerId) {
        this.action = action;
        this.playerId = playerId;
    }

    public String getAction() {
        return action;
    }

    public Integer getPlayerId() {
        return playerId;
    }

}
