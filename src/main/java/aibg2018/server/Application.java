/*
 * Reads the command line into static fields of GameServiceImpl, the maps folder and the team
 * name-to-ID table, then starts Spring with the same arguments.
 */
package aibg2018.server;

import aibg2018.server.config.TeamNames;
import aibg2018.server.service.impl.GameServiceImpl;

import java.io.File;
import java.io.IOException;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Application {

    public static void main(String[] args) throws IOException {
    	
    	File teamNamesConfig = null;
    	// No arguments: the relative folder maps and the file teams under the working directory.
    	if(args.length == 0) {
    		GameServiceImpl.MAPS_FOLDER = new File("maps");
    		teamNamesConfig = new File("teams");
    	}else if(args.length == 1) {
    		GameServiceImpl.MAPS_FOLDER = new File(args[0]);
    		// One argument gives only the maps folder; no file is read and the table holds just
    		// Team as 1 and Dumb Robot as 2.
    		GameServiceImpl.teamNames = new TeamNames(new File(args[0]).toPath());
    		GameServiceImpl.teamNames.names.put("Team", 1);
    		GameServiceImpl.teamNames.names.put("Dumb Robot", 2);
    	}else if(args.length == 2) {
    		GameServiceImpl.MAPS_FOLDER = new File(args[0]);
    		teamNamesConfig = new File(args[1]);
    	}else {
    		System.err.println("Too many arguments!");
    		System.exit(-1);
    	}
    	
    	// A missing maps folder ends the process with status -1, like three or more arguments do.
    	if (!GameServiceImpl.MAPS_FOLDER.exists()) {
    		System.err.println("Folder " + GameServiceImpl.MAPS_FOLDER.getPath() + " does not exist");
    		System.exit(-1);
    	}
    	
    	// with a single argument the team names were already set up above
    	if (teamNamesConfig != null) {
    		GameServiceImpl.teamNames = new TeamNames(teamNamesConfig.toPath());
    		GameServiceImpl.teamNames.loadNames();
    	}
        SpringApplication.run(Application.class, args);
    }

}
