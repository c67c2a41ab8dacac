/*
 * Declares saving a game entity and fetching one by integer id.
 */
package aibg2018.server.dao;

public interface GameEntityDao {

    public void saveGameEntity(GameEntity gameEntity);

    public GameEntity getGameEntity(int id);

}
