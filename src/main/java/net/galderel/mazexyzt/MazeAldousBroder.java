/*
 * Carves the maze that Maze stores by a random walk: starting at Maze's random point, it steps to
 * a randomly chosen in-bounds neighbour and opens the wall only when that neighbour is still
 * unvisited. It stops once every cell is visited or the step cap is hit, so Maze must have cleared
 * its flags and set the random point first, as buildMazeXYZT does.
 */
package net.galderel.mazexyzt;

import java.util.Arrays;

class MazeAldousBroder {
	public static void build() {
		int dim = Maze.getdim();
		int[] oneKoord = new int[dim];
		int[] ldim = new int[dim];
		
		for (int g = 0; g < oneKoord.length; g++) {
			oneKoord[g] = Maze.getrandomKoord()[g];
			ldim[g] = Maze.getldim(g);
		}
		Maze.setFlagAlredyWere(oneKoord);

		/* количество посещённых точек */
		int amcellS = 1;
		int rk;
		int cellS = 0;
		int time = 0;
		int gg;
		int Gg = 0;
		int[] newone;
		// Caps the walk at 999999 steps, so the loop ends even if some cells are never reached.
		final int timeLim = 999999;
		do {
			time++;
			if (amcellS == Maze.getSizeMaze())
				break;

			// считаем соседей точки
			for (cellS = 0, Gg = 0; Gg < Maze.getdim(); Gg++) {
				if (oneKoord[Gg] > 0)
					cellS++;
				if (oneKoord[Gg] < ldim[Gg] - 1)
					cellS++;
			}

			// Случайный выбор вектора x-y(-z) движения из oneKoord'ов соседей
			rk = Maze.randomGenerator.nextInt(cellS) + 1;
			// rk runs from 1 to cellS, and this loop counts neighbours in the same order as the
			// count above; in a 2D corner (0,0), cellS is 2 and rk 1 moves along +x.
			gg = 0; // где таковое, разрушить стенку
			cellS = 0;
			do {
				if (oneKoord[gg] > 0) {
					cellS++;
					if (cellS == rk) {
						newone = Arrays.copyOf(oneKoord, oneKoord.length);
						newone[gg]--;
						// переходим в соседнюю точку, даже если она уже посещена
						if (Maze.getFlagAlredyWere(newone)) {
							// A visited neighbour is entered without opening a wall or counting
							// it.
							oneKoord = newone;
							break;
						} else
							Maze.deleteWall(oneKoord, newone);
						// Marking and counting the new cell lets amcellS reach getSizeMaze and end
						// the walk.
						Maze.setFlagAlredyWere(newone);
						oneKoord = newone;
						amcellS++;
						break;
					}
				}
				if (oneKoord[gg] < ldim[gg] - 1) {
					cellS++;
					if (cellS == rk) {
						newone = Arrays.copyOf(oneKoord, oneKoord.length);
						newone[gg]++;
						if (Maze.getFlagAlredyWere(newone)) {
							oneKoord = newone;
							break;
						} else
							Maze.deleteWall(oneKoord, newone);
						Maze.setFlagAlredyWere(newone);
						oneKoord = newone;
						amcellS++;
						break;
					}
				}
				gg++;
			} while (gg < ldim.length);

		} while (time < timeLim);
	}
}
