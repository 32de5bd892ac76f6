/*
 * Checks that a sheep in a three-by-three maze walks one open corridor step by step, moving only
 * through removed walls and choosing never-visited cells first, then the cell visited longest ago.
 */
package net.galderel.mazexyzt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class SheepCoordinatorTest {

    @Test
    public void sheepTakesOpenSidesOnlyPreferringNeverVisitedThenLongestAgo() {
        // one corridor (0,0)-(1,0)-(2,0); (1,1) lies behind a wall
        new Maze(2, new int[]{3, 3});
        Maze.deleteWall(new int[]{0, 0}, new int[]{1, 0});
        Maze.deleteWall(new int[]{1, 0}, new int[]{2, 0});
        // This opening lies off the corridor, so no step should ever use it.
        Maze.deleteWall(new int[]{1, 1}, new int[]{1, 2});
        ShpBmp sheep = new ShpBmp(new int[]{0, 0}, null, 0, 0);
        SheepCoordinator coordinator = new SheepCoordinator(sheep);
        // At (2,0) the only open side is (1,0). From (1,0), (0,0) was visited earlier than (2,0),
        // so the fourth step goes to (0,0).
        int[][] expected = {{1, 0}, {2, 0}, {1, 0}, {0, 0}, {1, 0}, {2, 0}};
        for (int[] cell : expected) {
            coordinator.shpBmpOneStep();
            assertArrayEquals(cell, sheep.getKoord());
        }
    }
}
