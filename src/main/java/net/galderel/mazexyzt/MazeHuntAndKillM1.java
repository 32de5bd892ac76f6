/*
 * Carves a maze like MazeHuntAndKill but without the walk. Each step drops front cells that have
 * no candidate neighbours, carves from the first that has one, then shuffles, so the next step
 * starts from a random listed cell. The build ends when the list empties or after 999999 steps.
 */
package net.galderel.mazexyzt;

import java.util.Collections;
import java.util.Vector;

/**
 * упрощённый вариант алгоритма MazeHuntAndKill
 *
 */
class MazeHuntAndKillM1 {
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
			while (pass.size() != 0) {
				Vector<int[]> v = Maze.getVKoord(pass.get(0));
				if (v.size() != 0) {
					flagCreated = false;
					addToPass(v);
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
		} while (count < 999999);
		pass = null;
	}
	
	/**
	 * Works on the front cell only; with a single candidate the front cell is dropped as
	 * exhausted.
	 */
	private static void addToPass(Vector<int[]>v){
		if (v.size() == 1) {
			//удаление стены
			Maze.deleteWall(pass.get(0), v.get(0));
			Maze.setFlagAlredyWere(v.get(0));
			pass.removeElementAt(0);
			pass.addElement(v.get(0));	
		} else {
			int i;
			i = Maze.randomGenerator.nextInt(v.size());
			//удаление стены
			Maze.deleteWall(pass.get(0),v.get(i));
			Maze.setFlagAlredyWere(v.get(i));
			pass.addElement(v.get(i));
		}
	}

}
