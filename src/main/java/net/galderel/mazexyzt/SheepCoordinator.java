package net.galderel.mazexyzt;

import java.util.Collections;
import java.util.Vector;

//выбирает очередной шаг барана по лабиринту
class SheepCoordinator {
    private final int[] shpMaze;// время последнего посещения каждой клетки
    private final ShpBmp shpBmp;
    /**
     * Stamps of visited cells are always above 10, while never-visited cells hold 0, so unvisited
     * neighbours always win.
     */
    private int shpAge = 10; // сквозное время


    SheepCoordinator(ShpBmp shpBmp) {
        this.shpBmp = shpBmp;
        // One slot per maze cell, addressed through Maze.IndexByKoord.
        shpMaze = new int[Maze.getSizeMaze()];
    }

    //один шаг: идём в открытую соседнюю клетку, где были давнее всего
    public void shpBmpOneStep() {
        // The next increment would wrap to a negative value and make new stamps look older than
        // unvisited cells. Instead, all memory is cleared and counting restarts at 10.
        if (shpAge == Integer.MAX_VALUE) {//обновлення "пам'яті" при переповненні лічильника
            shpAge = 10;
            for (int i = 0; i < shpMaze.length; i++) {
                shpMaze[i] = 0;
            }
        }
        shpAge++; //сквозное - приращеніе - одно на все
        //отмечаем текущую клетку в memory-MAP
        shpMaze[Maze.IndexByKoord(shpBmp.getKoord())] = shpAge;
        //выбираємо варіанти направлення
        int dim = Maze.getdim();// размерность лабиринта
        int [] shpkoord = shpBmp.getKoord();// текущая коорд.
        // Each candidate gets its own coordinate array, because setKoord keeps the array it is
        // given.
        Vector<Wkoord> vOfWkoord = new Vector<Wkoord>();

        for (int i = 0; i < dim; i++) {
            // свободная соседняя клетка слева/справа по оси i
                if (Maze.isNoLeftWall(shpkoord, i)) {
                    vOfWkoord.add(new Wkoord());//пустой
                    vOfWkoord.lastElement().koord = new int[dim];
                    System.arraycopy(shpkoord, 0, vOfWkoord.lastElement().koord, 0, dim);//копирует значения с коорд. базирующейся клетки
                    vOfWkoord.lastElement().koord[i] = vOfWkoord.lastElement().koord[i] - 1;
                    vOfWkoord.lastElement().age = shpMaze[Maze.IndexByKoord(vOfWkoord.lastElement().koord)];
                }
                if (Maze.isNoRightWall(shpkoord, i)) {
                    vOfWkoord.add(new Wkoord());//пустой
                    vOfWkoord.lastElement().koord = new int[dim];
                    System.arraycopy(shpkoord, 0, vOfWkoord.lastElement().koord, 0, dim);//копирует значения с коорд. базирующейся клетки
                    vOfWkoord.lastElement().koord[i] = vOfWkoord.lastElement().koord[i] + 1;
                    vOfWkoord.lastElement().age = shpMaze[Maze.IndexByKoord(vOfWkoord.lastElement().koord)];
                }
        }
        switch (vOfWkoord.size()) {
            // With no open neighbour, the sheep stays where it is.
            case 0://нет свободных
                break;
            case 1:// единственный вариант
                shpBmp.setKoord(vOfWkoord.get(0).koord);
                break;
            default:
                // The shuffle breaks ties between equal ages randomly. With >= the later of two
                // equal candidates is taken.
                Collections.shuffle(vOfWkoord, Maze.randomGenerator);
                //после рандомизации выбираем клетку с наименьшим временем посещения
                int min = Integer.MAX_VALUE;// поиск возраста
                int jjB = 0;
                for (int jj = 0; jj < vOfWkoord.size(); jj++) {
                    if ( Maze.getFlagAlredyWere(vOfWkoord.get(jj).koord) ) {// по флагу были ли
                        // A flagged cell needs age < min, while an unflagged cell only needs age
                        // <= min. With min 15, a flagged cell aged 15 loses and an unflagged cell
                        // aged 15 wins.
                        if (min >= vOfWkoord.get(jj).age + 1) {
                            min = vOfWkoord.get(jj).age;
                            jjB = jj;
                        }
                    } else {
                        if (min >= vOfWkoord.get(jj).age) {
                            min = vOfWkoord.get(jj).age;
                            jjB = jj;
                        }
                    }
                }
                shpBmp.setKoord(vOfWkoord.get(jjB).koord);
        }
    }

    // соседняя клетка и время её посещения
    private class Wkoord {
        int[] koord;
        int age;// время последнего посещения
    }
}
