/*
 * Carves a maze by a random walk from the newest cell of a frontier list. When that cell has no
 * candidate neighbours, it scans the list from the front, drops exhausted cells, carves from the
 * first usable one and shuffles the list. The build ends when the list empties or after 999999
 * steps.
 */
package net.galderel.mazexyzt;

import java.util.Collections;
import java.util.Vector;

class MazeHuntAndKill {
	private static Vector<int[]>pass; 
	public static void build() {
		int count=0;
		boolean flagCreated;
		pass = new Vector<int[]>();
		// произвольный стартовый Koord
		pass.add(Maze.getrandomKoord());
		Maze.setFlagAlredyWere(Maze.getrandomKoord());
		do {
			flagCreated = true;
			count++;
			Vector<int[]> v = Maze.getVKoord(pass.get(pass.size() - 1));
			if (v.size() > 0) {
				addToPass(pass.size() - 1, v);
			} else {
				pass.removeElementAt(pass.size() - 1);
				while (pass.size() != 0) {
					v = Maze.getVKoord(pass.get(0));
					if (v.size() != 0) {
						flagCreated = false;
						addToPass(0, v);
						break;
					} else {
						pass.removeElementAt(0);
					}
				}
				if (flagCreated)
					break;
				else {
					//создание случайности
					Collections.shuffle(pass, Maze.randomGenerator);
				}
			}
		} while (count < 999999);
		pass = null;
	}
	
	/**
	 * A cell whose only candidate is taken is removed, since it has none left. Otherwise it stays,
	 * and the chosen cell is appended so the walk continues from it.
	 */
	private static void addToPass(int index,Vector<int[]>v){
		if (v.size() == 1) {
			//удаление стены
			Maze.deleteWall(pass.get(index), v.get(0));
			Maze.setFlagAlredyWere(v.get(0));
			pass.removeElementAt(index);
			pass.addElement(v.get(0));	
		} else {
			int i;
			i = Maze.randomGenerator.nextInt(v.size());
			//удаление стены
			Maze.deleteWall(pass.get(index),v.get(i));
			Maze.setFlagAlredyWere(v.get(i));
			pass.addElement(v.get(i));
		}
	}
}
