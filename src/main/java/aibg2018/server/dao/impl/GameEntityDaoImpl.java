/*
 * Stores finished-game records in a map keyed by game id that lives only as long as this
 * repository bean.
 */
package aibg2018.server.dao.impl;

import aibg2018.server.dao.GameEntity;
import aibg2018.server.dao.GameEntityDao;

import java.util.Hashtable;

import org.springframework.stereotype.Repository;

/**
 * Keeps finished games in memory, like every other record of this server.
 */
@Repository
public class GameEntityDaoImpl implements GameEntityDao {

    /**
     * Hashtable synchronizes each put and get, so request threads can save and read records at the
     * same time.
     */
    private Hashtable<Integer, GameEntity> gameEntities = new Hashtable<>();

    @Override
    public void saveGameEntity(GameEntity gameEntity) {
        // Saving a second record with the same id replaces the first one.
        gameEntities.put(gameEntity.getId(), gameEntity);
    }

    @Override
    public GameEntity getGameEntity(int id) {
        // Returns null for an id that was never saved.
        return gameEntities.get(id);
    }

}
