package net.galderel.mazexyzt;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Random;
import java.util.Vector;

/**
 * Многомерный лабиринт. BitSet passages хранит для каждой ячейки и каждого
 * измерения признак прохода к соседней ячейке в положительном направлении.
 * Также хранятся координаты входа, выхода и случайной начальной точки построения.
 */
class Maze {  
	/** то что ячейки лабиринта, для каждой ее ячейки и ее измерения: true или false */   
	private static BitSet passages;
	/** Флажки ячеек лабиринта */	 
	private static BitSet cellFlags;
	/** Количество флажков на одну ячейку */
	private static final int NUMB_FLAGS = 2;
	/** - флажок того, что посетил точка лабиринта */
	private static final int FLAG_ALREDY_WERE = 0;
	/** Координаты выхода */
	private static  int [] outKoord;
	/** Координаты входа */
	private static  int [] inKoord;
	/** Случайная начальная точка построения */
	private static  int [] randomKoord;
	/** "рандом-генератор" */
	static Random randomGenerator;

	/** Если истинно, удаляем тупики */
	private static final boolean needToRemoveDeadEnds = false;
	/** 
	 * Условие на удаление тупика (локальная малосвязанность).
	 * Как часто удалять, чем больше тем чаще.
	 */
	private static final int howManyChancesOfTenToRemoveFoundDeadEnd = 10;

	/** Количество измерений лабиринта. */
	private static int dim;
	/** Массив, содержащий данные о размере лабиринта по всем размерностям. */
	private static  int [] ldim;

	/** Общее количество ячеек лабиринта. */
	private static int sizeMaze;


	/** Методы-геттеры. */
	public static int getdim() { return dim;}
	/**
	 * These getters return the internal arrays, not copies.
	 */
	public static int getldim(int i) { return ldim[i];}
	public static int getSizeMaze() { return sizeMaze;}
	public static int [] getInKoord() {	return inKoord;	}
	public static int [] getoutKoord() {	return outKoord;}
	public static int [] getrandomKoord() {	return randomKoord;}
	
	/** Конструктор */
	Maze(int dimension, int [] dimLengths) {
		dim         = dimension;
		ldim        = dimLengths;
		sizeMaze    = ldim[0];		
		// sizeMaze is the product of all sides, e.g. {3,4,2} gives 24. It has no overflow check.
		for (int g=1; g<dim; sizeMaze = sizeMaze*ldim[g], g++) { ; }
		// dim bits per cell. Bit IndexCellByKoord(c)+g is set when c has a passage to the cell one
		// step higher in dimension g.
		passages    = new BitSet(dim*sizeMaze);
		// Two flag bits per cell. Only FLAG_ALREDY_WERE is used here.
		cellFlags   = new BitSet(sizeMaze*NUMB_FLAGS);
		inKoord     = new int [dim];
		outKoord    = new int [dim];
		randomKoord = new int [dim];
		randomGenerator = new Random();
	}
	
	/** Создание лабиринта. */
	public void buildMazeXYZT() {
		/* "Фиксированные точки" неоднородности: вход-выход */
		inKoord [0]=0;
		outKoord[0]=ldim[0]-1;
		// randomKoord is where the random walk in MazeAldousBroder starts.
		randomKoord[0]=randomGenerator.nextInt(ldim[0]);
		for (int j=1; j<dim; j++ ){
			inKoord [j]=0;
			outKoord[j]=ldim[j]-1;
			randomKoord[j]=randomGenerator.nextInt(ldim[j]);
		}
		// Both sets must be empty before building, because the walk treats any set flag as already
		// visited.
		passages.clear();
		cellFlags.clear();
		
		MazeAldousBroder.build();

		if (needToRemoveDeadEnds) deleteDeadEnds();
		// After building, the visit flags are reset and reused for the player, starting with the
		// entrance.
		cellFlags.clear();
		setFlagAlredyWere(getInKoord());	
	} 

	/** Алгоритм удаления тупиков. Снова прогоняем по сетке.
	 * <ol>
	 * <li>Перебираю КАЖДУЮ точку лабиринта.</li>
	 * <li>Считаю количество проходов из нее.</li>
	 * <li>Если проход ровно один, то
	 *     следует возможность удалить стену</li>
	 * <li>По этой возможности удаляем случайную стену точки</li>
	 * </ol> */
	private static void deleteDeadEnds() {
		int [] oneKoord = new int[dim];
		int zt, wt;
		// The nested loops cover at most four dimensions. Coordinates above the fourth stay 0.
		if (dim>2){
			zt = ldim[2];
			if (dim>3){
				wt = ldim[3];
			} else wt=1;
		} else { zt=1; wt=1; }
		for (int w=0; w<wt; w++) {
			if (dim>3) oneKoord[3]=w;
			for (int z=0; z<zt; z++) {
				if (dim>2) oneKoord[2]=z;
				for (int y=0; y<ldim[1]; y++) {
					oneKoord[1]=y;
					for (int x=0;  x<ldim[0]; x++) {
						oneKoord[0]=x;
						deleteDeadEndsByKoord(oneKoord);
					}
				}
			}
		}
	}
	private static void deleteDeadEndsByKoord (int [] oneKoord) {
		int amount=0;
		/* Считаем проходы через правую и левую стенки */
		for(int gg=0; gg<dim; gg++) { 
			// A lower passage is stored in the lower neighbour's bit g, not in this cell. Cells on
			// the boundary count no passage outward.
			amount=amount	+	( oneKoord[gg]<ldim[gg]-1?(passages.get(IndexCellByKoord(oneKoord)+gg)?1:0):0)
							+	( oneKoord[gg]>0	   ?(passages.get(IndexCellByKoord(shiftedKoord(oneKoord,gg,-1))+gg)?1:0):0);
		}
		// Exactly one passage makes a dead end. With a value of 10, nextInt(10)<10 always holds.
		if(amount==1) {	
			if (randomGenerator.nextInt(10)<howManyChancesOfTenToRemoveFoundDeadEnd)  {
				Vector<int[]> vkoord = new Vector<int[]>();
				for (int g=0; g<dim; g++) {
					if ( oneKoord[g]<ldim[g]-1 && !passages.get(IndexCellByKoord(oneKoord)+g))
						{ vkoord.add(Arrays.copyOf(oneKoord, oneKoord.length)); vkoord.lastElement()[g]++; }
					if (oneKoord[g]>0          && !passages.get(IndexCellByKoord(shiftedKoord(oneKoord,g,-1))+g))
						vkoord.add(Arrays.copyOf(shiftedKoord(oneKoord, g, -1), oneKoord.length)); 
				}
				// разрушить случайно выбранную стенку
				deleteWall(oneKoord, vkoord.get(randomGenerator.nextInt(vkoord.size())));
			} 
		} 
	}
	/** Возвращает соотв. индекс по массиву ldim */
	public static int IndexByKoord (int[] kord) {
		// Dimension 0 varies fastest. With ldim {3,4}, cell (2,1) has index 2+1*3 = 5.
		int postIndex= kord[0];
		int signindex = ldim[0];
		for (int gg=1; gg<dim; signindex = signindex*ldim[gg], gg++) {
			postIndex = postIndex + kord[gg]*signindex;
		}
		return postIndex ;
	}
	/** Возвращает соотв. индекс по массиву ldim для флага посещения */
	private static int IndexFlagByKoord (int[] kord) {
		int postIndex=kord[0];
		int signindex=ldim[0];
		for (int gg=1; gg<dim; signindex = signindex*ldim[gg], gg++) {
			postIndex= postIndex + kord[gg]*signindex;
		}
		// With two flags per cell, cell 5 keeps its flags at bits 10 and 11.
		return postIndex*NUMB_FLAGS;
	}
	/** Возвращает соотв. индекс по массиву ldim для определения стены */	
	private static int IndexCellByKoord (int[] kord) {
		int postIndex=kord[0];
		int signindex=ldim[0];
		for (int gg=1; gg<dim; signindex = signindex*ldim[gg], gg++) {
			postIndex= postIndex + kord[gg]*signindex;
		}
		// In 2D, cell 5 keeps its wall bits at 10 and 11.
		return postIndex*dim;
	}
	/** Возвращает непосещённых соседей точки, отделённых от нее стеной */
	public static Vector<int[]> getVKoord(int[] oneKoord){
		Vector<int[]> vkoord = new Vector<int[]>();
		for (int g=0; g<dim; g++){
			if (oneKoord[g] > 0){
				vkoord.add(shiftedKoord(oneKoord,g,-1));
				// The lower neighbour is dropped if it was visited or if its own bit g already
				// opens the way here.
				if ( cellFlags.get(IndexFlagByKoord(vkoord.lastElement())+FLAG_ALREDY_WERE)                                        ||  // алдоус-
						passages.get(IndexCellByKoord(vkoord.lastElement())+g) ) vkoord.remove(vkoord.size()-1);  // броадер
			}
			if (oneKoord[g] < ldim[g]-1){
				vkoord.add(shiftedKoord(oneKoord,g,+1));
				if ( (cellFlags.get(IndexFlagByKoord(vkoord.lastElement())+FLAG_ALREDY_WERE))                                           ||
						(passages.get(IndexCellByKoord(oneKoord)+g)) ) vkoord.remove(vkoord.size()-1);
			}
		}
		return vkoord;
	}
	/** Ломает стенку между двумя точками по первой размерности, в которой они различаются.
	 * Соседство точек не проверяет.
	 */
	public static void deleteWall(int[] oneKoord1, int[] oneKoord2) {
		// найти каоое измерение есть соединение, в нем произвести разрушение
		int g=0;
		// Uses the first differing dimension. Equal coordinates change nothing. The bit is set on
		// the lower of the two cells.
		while (!(g>=dim)) { if ((! (oneKoord1[g]==oneKoord2[g]) )) break; g++; }
		if (g>=dim) return;
		if (oneKoord1[g]<oneKoord2[g]) passages.set(IndexCellByKoord(oneKoord1)+g);
		else                       passages.set(IndexCellByKoord(oneKoord2)+g); 
	}
	public static boolean [][] isWalls(int[] oneKoord){
		// [g][0] is the lower side and [g][1] the upper side. The outer boundary always counts as
		// a wall.
		boolean[][] bWalls = new boolean[dim][2];
		for (int g=0; g<dim; g++){
			if (oneKoord[g]>0)                bWalls[g][0] = !passages.get(IndexCellByKoord(shiftedKoord(oneKoord,g,-1))+g);
			else                              bWalls[g][0] = true;
			if (oneKoord[g]<ldim[g]-1)        bWalls[g][1] = !passages.get(IndexCellByKoord(oneKoord)+g);
			else                              bWalls[g][1] = true;
		}
		return bWalls;
	}
	/** Нет ли правой стенки у данной точки по отношению к измерению */
	public static boolean isNoRightWall(int[] oneKoord, int g){
		boolean bWall =true; 
			if (oneKoord[g]<ldim[g]-1)        bWall = !passages.get(IndexCellByKoord(oneKoord)+g);
		return !bWall;
	} 
	/** Нет ли левой стенки у данной точки по отношению к измерению */
	public static boolean isNoLeftWall(int[] oneKoord, int g){
		boolean bWall =true; 
			if (oneKoord[g]>0)                bWall = !passages.get(IndexCellByKoord(shiftedKoord(oneKoord,g,-1))+g);
		return !bWall;
	}
	/** У точки с 'oneKoord' координатами устанавливаем флажок посещения.
	 * @param oneKoord
	 */
	public static void setFlagAlredyWere(int[] oneKoord) {
		cellFlags.set(IndexFlagByKoord(oneKoord)+FLAG_ALREDY_WERE); 
	}
	/** Проверка флажка посещения */
	public static boolean getFlagAlredyWere(int oneKoord[]) {
		return cellFlags.get(IndexFlagByKoord(oneKoord)+FLAG_ALREDY_WERE); 
	}
	/** Выбирает из оставшихся координат, стоящих на неустановленных флажках,
	 * случайную и возвращает ее 
	 * @param amcellS количество непосещённых точек
	 * @return вернуть oneKoord */
	public static int[] getUnVisitedRandomKoord(int amcellS) {
		int [] oneKoord = new int[dim];
		// amcellS must be positive, or nextInt throws. rk picks the rk-th unvisited cell, counting
		// from 0.
		int rk = randomGenerator.nextInt(amcellS);
		int cellS=0;
		int gg = 0;
		for (int gg2=0; gg2<sizeMaze; gg2++){
			if ( !cellFlags.get(gg2*NUMB_FLAGS+FLAG_ALREDY_WERE) ) {
				if(cellS==rk) {
					int Gg=gg2;
					for (; gg<dim; gg++) {
						// This is the inverse of IndexByKoord: with ldim {3,4}, index 5 decodes to
						// (2,1).
						oneKoord[gg] = Gg%ldim[gg];
						Gg=Gg/ldim[gg];
					}
					break;
				}
				cellS=cellS+1;
			} 	
		}										
		return oneKoord;	
	}
	/** Рандомайзер. Вернуть случайно соседa координат. */
	public static int[] randomMove(int[] oneKoord) {
		int[] newone = new int[dim];
		System.arraycopy(oneKoord, 0, newone, 0, dim);
		int cellS = 0, Gg;
		for (Gg=0; Gg<dim; Gg++){
			if(newone[Gg]>0)         cellS++;
			if(newone[Gg]<ldim[Gg]-1)cellS++;
		}
		// rk runs from 1 to the neighbour count. Neighbours are counted lower side first, then
		// upper side, dimension by dimension. With no neighbours nextInt(0) throws.
		int rk = randomGenerator.nextInt(cellS) + 1;
		cellS=0;
		for (Gg=0; Gg<dim; Gg++){                                      		
			if(newone[Gg]>0){
			    cellS++;
			    if (cellS==rk) {newone[Gg]--; break;}
			}
			if(newone[Gg]<ldim[Gg]-1){
			    cellS++;
			    if (cellS==rk) {newone[Gg]++; break;}					
			} 
		}
		if (Gg==dim) return null;
		else		 return newone;
	}
	/** Проверка на сходство кординат 
	 * @param oneKoord1
	 * @param oneKoord2
	 * @return bool 
	 */
	public static boolean isKoordEq(int[] oneKoord1, int[] oneKoord2) {
		// Only the first dim entries are compared.
		for (int k=0; k<dim; k++) {
			if (oneKoord1[k]!=oneKoord2[k]) return false;
		} return true;
	}
	
	/** Возвращает копию oneKoord, в которой
	 * к измерению [dim] прибавлено [value]*/
	private static int [] shiftedKoord(int [] oneKoord, int dim, int value) {
		// The parameter dim shadows the field. The result is not bounds-checked and may hold -1 or
		// ldim[dim].
		int [] oneKoord1 = Arrays.copyOf(oneKoord, oneKoord.length);
		oneKoord1[dim] += value;
		return oneKoord1;

	}
	
}
