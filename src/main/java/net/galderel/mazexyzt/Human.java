package net.galderel.mazexyzt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Vector;

/**
 * All state is static, so each new Human resets the position, the bag and the store for every
 * caller. The position starts as a copy of the maze entrance, so moving the human never changes
 * Maze's own inKoord array.
 */
class Human {
	private static final String HSTOREVERS = "hstoreversion";
	private static int [] koord;
	private static int [] oldkoord;
	private static Vector<BoxItem> bag, store;
	private static SharedPreferences itemsFile;
	private static SharedPreferences.Editor itemsEditor;
	
	Human(Context context) {
		koord = Arrays.copyOf(Maze.getInKoord(), Maze.getInKoord().length);
		oldkoord = Arrays.copyOf(koord, koord.length);
		store = new Vector<BoxItem>();
		bag = new Vector<BoxItem>();
		/* Create file for storing and loading prize data */
		itemsFile = context.getSharedPreferences("Items", 0);
		itemsEditor = itemsFile.edit();
		checkVers();

		/* Get prize data and save it to 'store' */
		for (int i=0; i < MazeFilling.getPrizesLength(); i++) {
			// A missing key reads as -1, and only positive counts are loaded. Index i becomes
			// iPriz, so store ends up sorted by ascending iPriz, which addItemsUniversal relies
			// on.
			int q = itemsFile.getInt("item"+i, -1);
			itemsEditor.apply();
			if (q > 0 )	store.add(new BoxItem(MazeFilling.getPriz(i), i, q));
		}
	}
	private static void checkVers() {
		// If the version key is absent, everything in "Items" is cleared, including any saved item
		// counts, before the version is written.
		if (!itemsFile.contains(HSTOREVERS)) {
			itemsEditor.clear();
			itemsEditor.putString(HSTOREVERS, "1.1");
			itemsEditor.commit();
		}
	}
	static void setHumanKoord(int[] k) {
		// The previous position is kept before overwriting. k is copied, so the caller may reuse
		// its array.
		oldkoord = Arrays.copyOf(koord, koord.length);
		koord = Arrays.copyOf(k, k.length);	
	}
	static int [] getHumanKoord() {
		return koord;
	}
	static int [] getHumanOldKoord() {
		return oldkoord;
	}
	/**
	 * Добавляет к 'bag'-вектору HEROES все новые призы.
	 * @param vbox - вектор BoxItem, то есть пакет, контейнер HEROES))
	 */
	void addItemsToBag(Vector<BoxItem> vbox) {
		addItemsUniversal(vbox, bag);
	}
	/**
	 * Перемещает содержимое рюкзака в постоянное хранилище.
	 * в 'store'-вектор HEROES.
	 * После этого рюкзак очищается.
	 */
	void addBagToStorage() {
		// Order matters: merge, save, then clear. Clearing first would lose the bag.
		addItemsUniversal(bag, store);
		saveStore();
		bag.clear();
	}
	/**
	 * Возвращает рюкзак
	 * @return - рюкзак
	 */
	static Vector<BoxItem> getBag() {
		return bag;
	}
	/**
	 * Возвращает хранилище
	 * @return - содержимое хранилища
	 */
	static Vector<BoxItem> getStore() {
		return store;
	}
	/**
	 * Сохраняет содержимое хранилища
	 */
	private void saveStore() {
		for (int i=0; i < store.size(); i++ ) {
			// The key "item"+iPriz is the same key the constructor reads back.
			itemsEditor.putInt("item" + store.get(i).getiPriz(), store.get(i).getqPriz());
			itemsEditor.commit();
		}
	}
	/**
	 * Скидывает со входа1 призы в вектор-вход2, сохраняя порядок по iPriz.<br>
	 * Если приз с таким iPrize уже в векторе-выходе, то просто прибавляется значение. 
	 * @param vector1 - вектор-вход1
	 * @param vector2 - вектор-вход2
	 */
	private static void addItemsUniversal(Vector<BoxItem> vector1, Vector<BoxItem> vector2) {
		// vector2 must already be sorted by ascending iPriz. Each item goes to the first slot
		// whose iPriz is not smaller. An equal iPriz adds to that quantity; otherwise the item is
		// inserted there. Example: store iPriz 1,4 plus item 3 gives 1,3,4.
		for (int j=0; j < vector1.size(); j++) { 
			int iP = vector1.get(j).getiPriz();
			int qP = vector1.get(j).getqPriz();
			int k = 0;
			//поиск позиции в векторе:
			while (k < vector2.size() && vector2.get(k).getiPriz() < iP) k++;
			if (k < vector2.size()) {
				if (vector2.get(k).getiPriz() == iP)
					vector2.get(k).setqPriz((vector2.get(k).getqPriz()) + qP); 
				else vector2.add(k, new BoxItem(vector1.get(j).getPriz(), iP, qP));
			} else
				vector2.add(new BoxItem(vector1.get(j).getPriz(), iP, qP));
		}
	}
}
