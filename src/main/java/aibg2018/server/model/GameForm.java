/*
 * Holds the four values that describe a game to set up: an id, two team names and a map file name,
 * each with a getter and setter and no checks on any value.
 */
package aibg2018.server.model;

public class GameForm {
    private int gameID;
    private String teamName1;
    private String teamName2;
    private String mapName;

    /**
     * Fills each field with a fixed default: game id 1, team names "mi" and "vi", and map file
     * "mapConfig.txt". The setters can replace any of them afterwards.
     */
    public GameForm() {
        this.gameID = 1;
        this.teamName1 = "mi";
        this.teamName2 = "vi";
        this.mapName = "mapConfig.txt";
    }

    public GameForm(int gameID, String teamName1, String teamName2, String mapName) {
        this.gameID = gameID;
        this.teamName1 = teamName1;
        this.teamName2 = teamName2;
        this.mapName = mapName;
    }

    public int getGameID() {
        return gameID;
    }

    public void setGameID(int gameID) {
        this.gameID = gameID;
    }

    public String getTeamName1() {
        return teamName1;
    }

    public void setTeamName1(String teamName1) {
        this.teamName1 = teamName1;
    }

    public String getTeamName2() {
        return teamName2;
    }

    public void setTeamName2(String teamName2) {
        this.teamName2 = teamName2;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

}
