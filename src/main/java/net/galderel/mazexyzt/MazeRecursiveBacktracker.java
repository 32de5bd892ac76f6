package net.galderel.mazexyzt;

import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;
import java.util.Vector;

class MazeRecursiveBacktracker {
	/**
	 * Each stack is one branch: the path of cells carved so far, with the growing tip on top.
	 */
	private static Vector<Stack<int[]>>mrostok;
	private static Vector<int[]>vkoord;

	public static void build() {
		vkoord = new Vector<int[]>();
		mrostok = new Vector<Stack<int[]>>();
		mrostok.add(new Stack<int[]>());
		mrostok.get(0).push(Maze.getInKoord());
		Maze.setFlagAlredyWere(Maze.getInKoord());
		Maze.getdim();

		int count = 0;
		do {
			count++;
			// Walks backwards so removing an empty stack does not shift stacks still to be
			// checked.
			for (int i = mrostok.size() - 1; i >= 0; i--) {
				if (mrostok.get(i).empty())
					mrostok.remove(i);
			}
			if (mrostok.size() == 0)
				break;
			//создание случайности
			Collections.shuffle(mrostok, Maze.randomGenerator);
			for (int j = 0, I = mrostok.size(); j < I; j++) {
				int[] koord = mrostok.get(j).peek();
				// The exit cell is never extended; its branch backs off.
				if (Arrays.equals(koord, Maze.getoutKoord())) {
					mrostok.get(j).pop();
					continue;
				}
				vkoord = Maze.getVKoord(koord);
				if (vkoord.size() == 0) {
					mrostok.get(j).pop();
					continue;
				}
				if (vkoord.size() == 1) {
					Maze.deleteWall(koord, vkoord.get(0));
					mrostok.get(j).push(vkoord.get(0));
					Maze.setFlagAlredyWere( vkoord.get(0));
					continue;
				}
				//размещение точек ветвления в случайном порядке
				Collections.shuffle(vkoord, Maze.randomGenerator);
				int index = isTooLongRostok(j);
				boolean flag = false;
				for (int i = 0; i < vkoord.size(); i++) {
					if (i == index)
						continue;
					if (!flag) {
						Maze.deleteWall(koord, vkoord.get(i));
						mrostok.get(j).push(vkoord.get(i));
						Maze.setFlagAlredyWere( vkoord.get(i));
						flag = true;
						continue;
					} 
					if(mrostok.size() >= 1) break;
					Maze.deleteWall(koord, vkoord.get(i));
					mrostok.addElement(new Stack<int[]>());
					mrostok.lastElement().push(vkoord.get(i));
					Maze.setFlagAlredyWere( vkoord.get(i));
				}
			}
		} while (count < 999999);
	}
	
	/**
	 * Only in dimension 2 with at least three cells on the stack. If the top three cells share
	 * coordinate k, they lie in a straight line, and the index of the neighbour that would extend
	 * that line is returned so it is skipped. Example: (0,0),(1,0),(2,0) share y=0, so (3,0) is
	 * skipped and (2,1) is kept. Returns -1 otherwise.
	 */
	private static int isTooLongRostok(int i) {
		int[] koord1;
		int[] koord2;
		int[] koord3;
		if(Maze.getdim()!=2) return -1;
		if (mrostok.get(i).size() > 2) {
			int index = -1;
			int j = 0;
			koord3 = mrostok.get(i).peek();
			mrostok.get(i).pop();
			koord2 = mrostok.get(i).peek();
			mrostok.get(i).pop();
			koord1 = mrostok.get(i).peek();
			// Puts back the two popped cells so the stack is unchanged.
			mrostok.get(i).push(koord2);
			mrostok.get(i).push(koord3);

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
