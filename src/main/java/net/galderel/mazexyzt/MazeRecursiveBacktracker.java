/*
 * Carves a maze from the entry cell using stacks of cells. Each pass drops empty stacks, shuffles
 * them and advances each one step: a stack pops at the exit cell or at a dead end, and otherwise
 * carves to a neighbour and pushes it. In 2D, isTooLongBranch skips the candidate that would
 * extend a straight run. The build ends when no stack remains or after 999999 passes.
 */
package net.galderel.mazexyzt;

import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;
import java.util.Vector;

class MazeRecursiveBacktracker {
	private static Vector<Stack<int[]>>branches;
	/**
	 * Candidates of the cell being processed; isTooLongBranch reads it, so it must be set first.
	 */
	private static Vector<int[]>vkoord;

	public static void build() {
		vkoord = new Vector<int[]>();
		branches = new Vector<Stack<int[]>>();
		branches.add(new Stack<int[]>());
		branches.get(0).push(Maze.getInKoord());
		Maze.setFlagAlredyWere(Maze.getInKoord());

		int count = 0;
		do {
			count++;
			for (int i = branches.size() - 1; i >= 0; i--) {
				if (branches.get(i).empty())
					branches.remove(i);
			}
			if (branches.size() == 0)
				break;
			//создание случайности
			Collections.shuffle(branches, Maze.randomGenerator);
			for (int j = 0, I = branches.size(); j < I; j++) {
				int[] koord = branches.get(j).peek();
				// The exit cell is popped, and nothing is carved onward from it.
				if (Arrays.equals(koord, Maze.getoutKoord())) {
					branches.get(j).pop();
					continue;
				}
				vkoord = Maze.getVKoord(koord);
				if (vkoord.size() == 0) {
					branches.get(j).pop();
					continue;
				}
				if (vkoord.size() == 1) {
					Maze.deleteWall(koord, vkoord.get(0));
					branches.get(j).push(vkoord.get(0));
					Maze.setFlagAlredyWere( vkoord.get(0));
					continue;
				}
				//размещение точек ветвления в случайном порядке
				Collections.shuffle(vkoord, Maze.randomGenerator);
				// Taken after the shuffle, so the index refers to the shuffled order; -1 skips
				// nothing.
				int index = isTooLongBranch(j);
				boolean flag = false;
				for (int i = 0; i < vkoord.size(); i++) {
					if (i == index)
						continue;
					if (!flag) {
						Maze.deleteWall(koord, vkoord.get(i));
						branches.get(j).push(vkoord.get(i));
						Maze.setFlagAlredyWere( vkoord.get(i));
						flag = true;
						continue;
					} 
					if(branches.size() >= 1) break;
					Maze.deleteWall(koord, vkoord.get(i));
					branches.addElement(new Stack<int[]>());
					branches.lastElement().push(vkoord.get(i));
					Maze.setFlagAlredyWere( vkoord.get(i));
				}
			}
		} while (count < 999999);
	}
	
	/**
	 * Reads the top three cells and restores the stack. If all three share coordinate k, the
	 * candidate matching the top on k would continue the line, so its index is returned. E.g.
	 * (0,2),(1,2),(2,2) give k=1: candidate (3,2) is returned and (2,3) is kept.
	 */
	private static int isTooLongBranch(int i) {
		int[] koord1;
		int[] koord2;
		int[] koord3;
		if(Maze.getdim()!=2) return -1;
		if (branches.get(i).size() > 2) {
			int index = -1;
			int j = 0;
			koord3 = branches.get(i).peek();
			branches.get(i).pop();
			koord2 = branches.get(i).peek();
			branches.get(i).pop();
			koord1 = branches.get(i).peek();
			branches.get(i).push(koord2);
			branches.get(i).push(koord3);

			for (int k = 0; k < Maze.getdim(); k++) {
				if ((koord3[k] == koord2[k]) & (koord3[k] == koord1[k])) {
					index = k;
					break;
				}
			}
			if (index >= 0) {
				for (; j < vkoord.size(); j++) {
					if (vkoord.get(j)[index] == koord3[index])
						return j;
				}
			}
		}
		return -1;
	}
}
