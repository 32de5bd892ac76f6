/*
 * Checks the Maze grid: how coordinates map to a cell index, how walls open and read from either
 * side and at the border, and which neighbours a walk may still visit. It also checks that every
 * maze builder, and buildMazeXYZT, leaves a tree of passages. Each test sets up a fresh static
 * maze with new Maze before reading it through static methods.
 */
package net.galderel.mazexyzt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MazeTest {

    @Test
    public void cellIndexRunsDimensionZeroFastest() {
        new Maze(3, new int[]{3, 4, 2});
        assertEquals(24, Maze.getSizeMaze());
        // The index is k0 + 3 * (k1 + 4 * k2), with dimension 0 fastest: {2, 1, 0} gives 2 + 3 =
        // 5, and {2, 3, 1} gives 2 + 9 + 12 = 23, the last of 24 cells.
        assertEquals(5, Maze.IndexByKoord(new int[]{2, 1, 0}));
        assertEquals(12, Maze.IndexByKoord(new int[]{0, 0, 1}));
        assertEquals(23, Maze.IndexByKoord(new int[]{2, 3, 1}));
    }

    @Test
    public void wallsOpenOnlyWhereBrokenAndTheBorderStaysShut() {
        new Maze(2, new int[]{3, 3});
        int[] middle = {1, 1};
        // isWalls gives one pair per axis, left side first and then right, and a fresh maze has
        // every wall up.
        for (boolean[] sides : Maze.isWalls(middle)) assertArrayEquals(new boolean[]{true, true}, sides);
        Maze.deleteWall(middle, new int[]{2, 1});
        Maze.deleteWall(middle, new int[]{1, 0});
        // Deleting a wall between a cell and itself opens nothing; the loop on {0, 2} below checks
        // that.
        Maze.deleteWall(new int[]{0, 2}, new int[]{0, 2});
        boolean[][] walls = Maze.isWalls(middle);
        assertArrayEquals(new boolean[]{true, false}, walls[0]);
        assertArrayEquals(new boolean[]{false, true}, walls[1]);
        // Each opening reads from both cells: the neighbour on the right sees its left side open,
        // and {1, 0} sees its right side on axis 1 open.
        assertTrue(Maze.isNoLeftWall(new int[]{2, 1}, 0));
        assertTrue(Maze.isNoRightWall(new int[]{1, 0}, 1));
        assertFalse(Maze.isNoLeftWall(middle, 0));
        assertFalse(Maze.isNoRightWall(middle, 1));
        for (boolean[] sides : Maze.isWalls(new int[]{0, 2})) assertArrayEquals(new boolean[]{true, true}, sides);
        // Sides on the border read as walls in both directions.
        assertFalse(Maze.isNoLeftWall(new int[]{0, 0}, 0));
        assertFalse(Maze.isNoLeftWall(new int[]{0, 0}, 1));
        assertFalse(Maze.isNoRightWall(new int[]{2, 1}, 0));
        assertFalse(Maze.isNoRightWall(new int[]{1, 2}, 1));
    }

    @Test
    public void unvisitedNeighboursBehindWallsAndRandomMoves() {
        new Maze(2, new int[]{3, 3});
        int[] middle = {1, 1};
        Maze.setFlagAlredyWere(new int[]{1, 0});
        Maze.deleteWall(middle, new int[]{2, 1});
        Set<String> free = new HashSet<>();
        for (int[] k : Maze.getVKoord(middle)) free.add(Arrays.toString(k));
        // getVKoord lists neighbours that are unvisited and still behind a wall, so {1, 0} is left
        // out as visited and {2, 1} as already opened.
        assertEquals(new HashSet<>(Arrays.asList("[0, 1]", "[1, 2]")), free);

        Set<String> fromCorner = new HashSet<>(), fromMiddle = new HashSet<>();
        // randomMove ignores walls but stays inside the grid. 200 draws are used to see each
        // allowed move: two from a corner, four from the middle.
        for (int i = 0; i < 200; i++) {
            fromCorner.add(Arrays.toString(Maze.randomMove(new int[]{0, 0})));
            fromMiddle.add(Arrays.toString(Maze.randomMove(middle)));
        }
        assertEquals(new HashSet<>(Arrays.asList("[1, 0]", "[0, 1]")), fromCorner);
        assertEquals(new HashSet<>(Arrays.asList("[0, 1]", "[2, 1]", "[1, 0]", "[1, 2]")), fromMiddle);
    }

    @Test
    public void everyBuilderCarvesOnePathBetweenAnyTwoCells() {
        Runnable[] builders = {MazeAldousBroder::build, MazeHuntAndKill::build, MazeHuntAndKillM1::build,
                MazeRecursiveBacktracker::build, MazeWilson::build};
        for (int[] sides : new int[][]{{6, 5}, {4, 3, 3}, {3, 3, 2, 3}}) {
            for (Runnable builder : builders) {
                new Maze(sides.length, sides.clone());
                // the entrance and exit as buildMazeXYZT places them
                for (int g = 0; g < sides.length; g++) Maze.getoutKoord()[g] = sides[g] - 1;
                builder.run();
                assertOnePathBetweenAnyTwoCells();
            }
            Maze maze = new Maze(sides.length, sides.clone());
            maze.buildMazeXYZT();
            assertOnePathBetweenAnyTwoCells();
            // After building, only the entrance is still marked visited.
            PlayActivityTest.forEachCell(k -> assertEquals(Arrays.equals(k, Maze.getInKoord()), Maze.getFlagAlredyWere(k)));
        }
    }

    /** Connected with one passage fewer than cells: a tree, so one path between any two cells. */
    private static void assertOnePathBetweenAnyTwoCells() {
        int[] passages = {0};
        PlayActivityTest.forEachCell(k -> {
            // Counting only right sides counts each passage once, from the cell with the lower
            // coordinate.
            for (int g = 0; g < Maze.getdim(); g++) if (Maze.isNoRightWall(k, g)) passages[0]++;
        });
        assertEquals(Maze.getSizeMaze() - 1, passages[0]);
        Set<String> reached = new HashSet<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[Maze.getdim()]);
        // Breadth-first search from the origin over open sides, which must reach every cell.
        reached.add(Arrays.toString(queue.peek()));
        while (!queue.isEmpty())
            for (int[] next : PlayActivityTest.neighbours(queue.poll()))
                if (reached.add(Arrays.toString(next))) queue.add(next);
        assertEquals(Maze.getSizeMaze(), reached.size());
    }
}
