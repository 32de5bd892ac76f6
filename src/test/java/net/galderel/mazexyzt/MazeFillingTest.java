/*
 * Checks how MazeFilling places prize boxes, the shared markers a box cell gets once it is
 * emptied, and prize names in English and Russian. Each test builds a Maze and then fills it or
 * reads it cell by cell through PlayActivityTest.forEachCell.
 */
package net.galderel.mazexyzt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MazeFillingTest {

    @After
    public void englishAgain() {
        // The locale is a static field, so without this reset a test that switches to Russian
        // would leave later tests reading Russian names.
        PlayActivity.currentLocale = Locale.ENGLISH;
    }

    @Test
    public void boxesStayOffTheEndsAndFewerDimensionsDropTheRarestPrizes() {
        // Shapes of two, three and four dimensions. Prizes are random, so each shape is filled 20
        // times to let the rarest index turn up.
        for (int[] sides : new int[][]{{50, 50}, {20, 25, 5}, {10, 10, 5, 5}}) {
            new Maze(sides.length, sides);
            int[] last = new int[sides.length];
            for (int g = 0; g < sides.length; g++) last[g] = sides[g] - 1;
            // This is a one-element array because a lambda can change an element but not a
            // captured local.
            int[] rarest = {-1};
            for (int i = 0; i < 20; i++) {
                MazeFilling.calcMazeFilling();
                // Neither the all-zero corner nor the far corner ever holds a box.
                assertNull(MazeFilling.getBoxItems(new int[sides.length]));
                assertNull(MazeFilling.getBoxItems(last));
                PlayActivityTest.forEachCell(k -> {
                    Vector<BoxItem> box = MazeFilling.getBoxItems(k);
                    if (box == null) return;
                    int count = 0;
                    for (int j = 0; j < box.size(); j++) {
                        // Indexes rise strictly within a box, so each prize appears at most once
                        // and the items come in index order.
                        if (j > 0) assertTrue(box.get(j - 1).getiPriz() < box.get(j).getiPriz());
                        assertSame(MazeFilling.getPriz(box.get(j).getiPriz()), box.get(j).getPriz());
                        count += box.get(j).getqPriz();
                        rarest[0] = Math.max(rarest[0], box.get(j).getiPriz());
                    }
                    // Pieces summed over all items of one box lie between 1 and 5.
                    assertTrue(count >= 1 && count <= 5);
                });
            }
            // The highest index seen equals the dimension count plus two: 4 for two dimensions, 5
            // for three and 6 for four.
            assertEquals(sides.length + 2, rarest[0]);
        }
    }

    @Test
    public void clearedBoxesShareTheWalkerAndSheepMarkers() {
        new Maze(2, new int[]{6, 6});
        MazeFilling.calcMazeFilling();
        int[][] boxes = new int[2][];
        PlayActivityTest.forEachCell(k -> {
            // The first box found goes to slot 0. Each later box overwrites slot 1, so slot 1 ends
            // with the last box in index order, and the test needs at least two boxes.
            if (MazeFilling.getBoxItems(k) != null) boxes[boxes[0] == null ? 0 : 1] = k;
        });
        Vector<BoxItem> first = MazeFilling.getBoxItems(boxes[0]);
        MazeFilling.clearBox(boxes[0]);
        MazeFilling.clearBoxBySheep(boxes[1]);
        // Clearing empties the box's own vector and leaves the shared HUMANBOX in its cell. The
        // sheep's clear leaves SHEEPBOX instead, so a cell's state can be told by identity.
        assertTrue(first.isEmpty());
        assertSame(MazeFilling.HUMANBOX, MazeFilling.getBoxItems(boxes[0]));
        assertSame(MazeFilling.SHEEPBOX, MazeFilling.getBoxItems(boxes[1]));
        assertTrue(MazeFilling.HUMANBOX.isEmpty() && MazeFilling.SHEEPBOX.isEmpty());
    }

    @Test
    public void prizeNamesInEnglishAndRussianPluralForms() {
        Priz gold = MazeFilling.getPriz(0), sapphire = MazeFilling.getPriz(1), alexandrite = MazeFilling.getPriz(3),
                ruby = MazeFilling.getPriz(4), red = MazeFilling.getPriz(6);
        PlayActivity.currentLocale = Locale.ENGLISH;
        assertEquals("coin", MazeFilling.getPrizesName(gold, 1));
        assertEquals("coins", MazeFilling.getPrizesName(gold, 2));
        assertEquals("rubies", MazeFilling.getPrizesName(ruby, 5));
        assertEquals("alexandrite", MazeFilling.getPrizesName(alexandrite, 3));
        assertEquals("red diamond", MazeFilling.getPrizesName(red, 1));
        PlayActivity.currentLocale = new Locale("ru", "RU");
        // Russian takes one form for a last digit of 1, another for 2 to 4, and a third for 0, 5
        // to 9 and endings 11 to 14. So 21 matches 1, and 112 matches 5.
        String[] coins = {"монет", "монета", "монеты", "монеты", "монет", "монет", "монета", "монеты", "монет",
                "монет", "монета", "монеты"};
        int[] counts = {0, 1, 2, 4, 5, 11, 21, 22, 25, 112, 121, 1003};
        for (int i = 0; i < counts.length; i++) assertEquals(coins[i], MazeFilling.getPrizesName(gold, counts[i]));
        assertEquals("сапфира", MazeFilling.getPrizesName(sapphire, 3));
        assertEquals("красных алмазов", MazeFilling.getPrizesName(red, 14));
    }
}
