package net.galderel.mazexyzt;

import java.util.Vector;

class MazeWilson {
	public static void build() {
		// t counts cells not yet visited; building stops when it reaches zero.
		int t = Maze.getSizeMaze();
		Vector<int[]> path = new Vector<int[]>();
		// выбор первой проверенной клетки
		Maze.setFlagAlredyWere(Maze.getUnVisitedRandomKoord(t));
		t--;
		while (t != 0) {
			path.removeAllElements();

			// выбор возможной стартовой клетки для пути
			path.add(Maze.getUnVisitedRandomKoord(t));

			// Random walk from the start cell until it meets a visited cell. The walk is then
			// carved back to its start, marking each cell and decrementing t.
			while (true) {
				// получить следующую клетку пути
				int[] nextKoord = Maze.randomMove(path.lastElement());
				// если новая клетка проверялась
				if (Maze.getFlagAlredyWere(nextKoord)) {
					// удалить стену между новой клеткой и конечной клеткой пути
					Maze.deleteWall(nextKoord, path.lastElement());
					Maze.setFlagAlredyWere(path.lastElement());
					t--;
					// отметить все клетки пути, как проверенные
					for (int k = path.size() - 1; k > 0; k--) {
						// удалить стену
						Maze.deleteWall(path.elementAt(k),
								path.elementAt(k - 1));
						Maze.setFlagAlredyWere(path.elementAt(k - 1));
						t--;
					}
					break;
				}
				// если клетка уже есть в пути, путь обрезается до неё
				boolean flag = false;
				// Loop erasure: returning to a cell already in the path cuts everything after it,
				// so the carved path never crosses itself.
				for (int j = 0; j < path.size(); j++) {
					if (Maze.isKoordEq(nextKoord, path.get(j))) {
						if (path.size() > (j + 1))
							path.subList(j + 1, path.size()).clear();
						flag = true;
						break;
					}
				}
				if (!flag) {
					// добавить клетку в путь, чтобы продолжить движение
					path.add(nextKoord);
				}
			}
		}
	}
	
}
