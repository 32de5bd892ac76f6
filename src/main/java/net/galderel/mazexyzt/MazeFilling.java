/*
 * Places prize boxes in maze cells and names prizes for display. calcMazeFilling builds a
 * cumulative weight table from the prize list, trimmed by maze dimension. It then fills random
 * cell indices with boxes of 1 to 5 weighted draws, merged and kept sorted by prize index. It must
 * run before getBoxItems or the clear methods, which find boxes by coordinates converted through
 * Maze.IndexByKoord.
 */
package net.galderel.mazexyzt;

import java.util.HashMap;
import java.util.Vector;

class MazeFilling {

	/**
	 * Maps a cell index to its box contents; a cell without a box has no entry, so getBoxItems
	 * returns null for it.
	 */
	private static HashMap<Integer,Vector<BoxItem>> mazeFilling;
	private static int chancesOf;
	/**
	 * Cumulative weights: chances[i] is the sum of getChances() over prizes 0..i, and chancesOf
	 * equals the last entry.
	 */
	private static int[] chances;
	private static final int percentageOfCellsWithBoxes = 50;//%
	private static final Priz[] prizes = {
				new Priz(3,2000, R.string.gold_coin, R.drawable.gold01_30),
				
				new Priz(4,4, R.string.sapphire, R.drawable.sapphire_30),
				new Priz(5,3, R.string.emerald, R.drawable.emerald_30),
				new Priz(6,2, R.string.alexandrite, R.drawable.alexandrite_30),
				new Priz(7,1, R.string.ruby, R.drawable.ruby_30),
				new Priz(8,1, R.string.diamond, R.drawable.diamond_30),
				new Priz(9,1, R.string.diamond_red, R.drawable.diamondred_30)
				};
	static int getPrizesLength(){
		return prizes.length;
	}
	static final Vector<BoxItem> HUMANBOX = new Vector<BoxItem>();
	static final Vector<BoxItem> SHEEPBOX = new Vector<BoxItem>();
	static void calcMazeFilling () {
		calcTabChances();
		mazeFilling = new HashMap<Integer,Vector<BoxItem>>(); 
		// Integer division: a maze of 25 cells gets 25*50/100 = 12 draws. A repeated index
		// replaces the earlier box, so fewer boxes may exist.
		int qBoxes = Maze.getSizeMaze()*percentageOfCellsWithBoxes/100;
		//чтоб ящики не стояли на стартовой клетке
		int iRnb=Maze.getSizeMaze()-2; //(iMax-iMin+1)=(Maze.getSizeMaze()-2-1+1) -2 - крайние Koord, -1 - стартовая Koord
		int itemCount;	//количество предметов в ящике
		Integer iBox;
		Vector<BoxItem> vBoxItem;
		for(int iBoxe = 0; iBoxe < qBoxes; iBoxe++){
			iBox = 1+ Maze.randomGenerator.nextInt(iRnb);
			itemCount = 1 + Maze.randomGenerator.nextInt(5);//количество кубиков в ящике
			vBoxItem = new Vector<BoxItem>();
			for(int i = 0;i < itemCount; i++){
				addRandomItemToBox(vBoxItem);
			}
			mazeFilling.put(iBox, vBoxItem);
		}
	}
	
	private static void addRandomItemToBox(Vector<BoxItem> vBoxItem){
		// Picks the first prize whose cumulative weight exceeds the draw. With weights 5, 3, 2 the
		// table is {5, 8, 10}, and a draw of 7 selects prize 1; the last entry equals chancesOf,
		// so the loop breaks inside the table.
		int iCube = Maze.randomGenerator.nextInt(chancesOf);
		int iPriz;
		for(iPriz = 0; iPriz < chances.length; iPriz++){
			if(iCube < chances[iPriz])break;
		}
		//предметы в ящике упорядочены по индексу приза
		int i;
		// Finds the first item whose prize index is not below the drawn one. In a box [prize 0 x2,
		// prize 3 x1], draw 1 stops at i=1 and is inserted there; draw 3 also stops at i=1 and
		// raises that quantity to 2.
		for(i = 0; i<vBoxItem.size(); i++){
			if(vBoxItem.get(i).getiPriz() >= iPriz)break;
		}
		if(i < vBoxItem.size()){
			if(vBoxItem.get(i).getiPriz() == iPriz){
				vBoxItem.get(i).setqPriz(vBoxItem.get(i).getqPriz() + 1);
			}else{
				//новый элемент с количеством 1
				vBoxItem.add(i, new BoxItem(prizes[iPriz], iPriz, 1));
			}
		}else{
			//новый элемент с количеством 1
			vBoxItem.add(new BoxItem(prizes[iPriz], iPriz, 1));
		}
	}
	
	
	static Vector<BoxItem> getBoxItems(int[] koord){
		return mazeFilling.get(Maze.IndexByKoord(koord));
	}
	/**
	 * The cell must hold a box. The list is emptied in place, so references from getBoxItems see
	 * it empty, and the cell then maps to the shared HUMANBOX vector.
	 */
	static void clearBox(int[] koord){
		Integer iBox = Maze.IndexByKoord(koord);
		mazeFilling.get(iBox).clear();
		mazeFilling.put(iBox, HUMANBOX);
	}
	static void clearBoxBySheep(int[] koord){
		Integer iBox = Maze.IndexByKoord(koord);
		mazeFilling.get(iBox).clear();
		mazeFilling.put(iBox, SHEEPBOX);
	}
	
	/**
	 * Only the leading prizes take part: a 2D maze drops the last two of the seven, a 3D maze the
	 * last one, and any other dimension uses all seven.
	 */
	private static void calcTabChances(){
		int iPrizes = prizes.length;
		switch (Maze.getdim()){
		case 2: iPrizes-=2; break;
		case 3:iPrizes-=1;break;
		default:break;
		}
		chances= new int[iPrizes];
		chancesOf = 0;
		for(int i=0;i<chances.length;i++){
			chancesOf += prizes[i].getChances();
			chances[i] = chancesOf;
		}			
	}
	static Priz getPriz(int i){
		return prizes[i];
	}


	/**
	 * Uses the Russian forms when the locale language is "ru" or "ru_RU", otherwise English.
	 */
	static String getPrizesName(Priz p,int q){
		return ((PlayActivity.currentLocale.getLanguage().equals("ru")) |
				(PlayActivity.currentLocale.getLanguage().equals("ru_RU")))?
				getPrizesNameRU(p, q):
				getPrizesNameEN(p, q);
	}
	
	/**
	 * Chooses the word by the prize's drawable id; an unlisted id yields "?".
	 */
	private static String getPrizesNameRU(Priz p,int q){
		switch (p.getImageResourceId())
		{
	
		case R.drawable.gold01_30:  return nameGoldRu(q);
		case R.drawable.diamond_30:  return nameDiamondRu(q);
		case R.drawable.emerald_30:  return nameEmeraldRu(q);
		case R.drawable.alexandrite_30:  return nameAlexandriteRu(q);
		case R.drawable.ruby_30:  return nameRubyRu(q);
		case R.drawable.sapphire_30:  return nameSapphireRu(q);
		case R.drawable.diamondred_30:  return nameDiamondredRu(q);
	
		default:
			break;
		}
		return "?";	
	}
	private static String nameGoldRu(int n){
		// Russian plural forms: 1, 21 and 31 give "монета"; 2-4 and 22 give "монеты"; 0, 5-20,
		// 25 and 111-114 give "монет". A negative n falls through every test and yields "".
		return  ((n%100>5)&(n%100<21)) ? "монет": 
			(n%10==0)?"монет":
			(n%10==1)?"монета":
			((n%10<5)&(n%10>1))?"монеты":
			(n%10>=5)?"монет":"";
	} 
	/**
	 * Same quantity rule as nameGoldRu; each Ru method below repeats it with its own word forms.
	 */
	private static String nameAlexandriteRu(int q){
		return  ((q%100>5)&(q%100<21)) ? "александритов": 
			(q%10==0)?"александритов":
			(q%10==1)?"александрит":
			((q%10<5)&(q%10>1))?"александрита":
			(q%10>=5)?"александритов":"";
	}
	private static String nameDiamondRu(int q){
		return  ((q%100>5)&(q%100<21)) ? "алмазов": 
			(q%10==0)?"алмазов":
			(q%10==1)?"алмаз":
			((q%10<5)&(q%10>1))?"алмаза":
			(q%10>=5)?"алмазов":"";
	}
	private static String nameEmeraldRu(int q){
		return  ((q%100>5)&(q%100<21)) ? "изумрудов": 
			(q%10==0)?"изумрудов":
			(q%10==1)?"изумруд":
			((q%10<5)&(q%10>1))?"изумруда":
			(q%10>=5)?"изумрудов":"";	
	}
	private static String nameDiamondredRu(int q){
		return  ((q%100>5)&(q%100<21)) ? "красных алмазов": 
			(q%10==0)?"красных алмазов":
			(q%10==1)?"красный алмаз":
			((q%10<5)&(q%10>1))?"красных алмаза":
			(q%10>=5)?"красных алмазов":"";
	}	
	private static String nameRubyRu(int q){
		return  ((q%100>5)&(q%100<21)) ? "рубинов": 
			(q%10==0)?"рубинов":
			(q%10==1)?"рубин":
			((q%10<5)&(q%10>1))?"рубина":
			(q%10>=5)?"рубинов":"";
	}	
	private static String nameSapphireRu(int q){
		return  ((q%100>5)&(q%100<21)) ? "сапфиров": 
			(q%10==0)?"сапфиров":
			(q%10==1)?"сапфир":
			((q%10<5)&(q%10>1))?"сапфира":
			(q%10>=5)?"сапфиров":"";
	}

 	/**
 	 * Exactly 1 gives the singular and any other quantity, 0 included, gives the plural;
 	 * alexandrite has one form, and an unlisted id yields "?".
 	 */
 	private static String getPrizesNameEN(Priz p,int q){
		switch (p.getImageResourceId())
		{
		case R.drawable.gold01_30:  return (q==1)?"coin": "coins";
		case R.drawable.diamond_30:  return (q==1)?"diamond": "diamonds";
		case R.drawable.emerald_30:  return (q==1)?"emerald": "emeralds";
		case R.drawable.alexandrite_30:  return "alexandrite";
		case R.drawable.ruby_30:  return (q==1)?"ruby": "rubies";
		case R.drawable.sapphire_30:  return (q==1)?"sapphire": "sapphires";
		case R.drawable.diamondred_30:  return (q==1)?"red diamond": "red diamonds";
		default:
			break;
		}	
		return "?";
	
	}
}
