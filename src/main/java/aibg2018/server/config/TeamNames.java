/*
 * Maps team names to numeric IDs, filled by the caller or by loadNames from the file at config.
 */
package aibg2018.server.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

public class TeamNames {
	
	public Path config;
	public HashMap<String, Integer> names = new HashMap<String, Integer>();
	
	public TeamNames(String pathString) {
		config = Paths.get(pathString);
		names = new HashMap<String, Integer>();
	}
	
	public TeamNames(Path path) {
		this.config = path;
		names = new HashMap<String, Integer>();
	}
	
	public TeamNames(Path path, HashMap<String, Integer> names) {
		this.config = path;
		this.names = names;
	}
	
	// each line holds "<id> <name>"; the name may hold spaces, and blank lines are skipped
	public void loadNames() {
		
		List<String> lines = null;
		
		try {
			// If reading fails, the trace is printed and names keeps whatever it already held.
			lines = Files.readAllLines(config, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		for (String line: lines) {
			line = line.trim();
			if (line.isEmpty())
				continue;
			// Splits once at the first whitespace run, so "3 Red Fox" stores Red Fox as 3; a
			// repeated name keeps the ID from its later line.
			String[] splitString = line.split("\\s+", 2);
			names.put(splitString[1], Integer.parseInt(splitString[0]));
		}
	}
	
}
