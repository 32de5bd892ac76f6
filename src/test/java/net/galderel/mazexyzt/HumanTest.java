/*
 * Checks how Human merges items into its backpack and storage and keeps the storage in the "Items"
 * preferences. Each test builds a two-dimensional maze first, then makes a Human on the
 * Robolectric application context and reads the static bag and store back through describe.
 */
package net.galderel.mazexyzt;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HumanTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences items = context.getSharedPreferences("Items", 0);

    @Test
    public void backpackAndStorageMergeInPrizeOrderAddingCountsAndTheStorageIsSaved() {
        new Maze(2, new int[]{3, 3});
        Human human = new Human(context);
        // Pairs are prize index then count: prize 4 once and prize 0 three times. The next batch
        // adds 2 of prize 2 and 2 more of prize 4, so the bag reads 0x3 2x2 4x3, sorted by index
        // with equal prizes summed.
        human.addItemsToBag(items(4, 1, 0, 3));
        human.addItemsToBag(items(2, 2, 4, 2));
        assertEquals("0x3 2x2 4x3", describe(Human.getBag()));
        human.addBagToStorage();
        assertTrue(Human.getBag().isEmpty());
        human.addItemsToBag(items(1, 1, 4, 1));
        human.addBagToStorage();
        assertEquals("0x3 1x1 2x2 4x4", describe(Human.getStore()));
        // The storage count of prize 4 is saved under "item4": 3 from the first bag plus 1 from
        // the second.
        assertEquals(4, items.getInt("item4", -1));

        // A fresh Human reads the store back from preferences and starts with an empty bag.
        new Human(context);
        assertEquals("0x3 1x1 2x2 4x4", describe(Human.getStore()));
        assertTrue(Human.getBag().isEmpty());
    }

    @Test
    public void savedItemsWithoutTheVersionKeyAreCleared() {
        // A count saved without the "hstoreversion" key must be dropped when a Human starts, and
        // the key is then written.
        items.edit().putInt("item0", 7).commit();
        new Maze(2, new int[]{3, 3});
        new Human(context);
        assertTrue(Human.getStore().isEmpty());
        assertFalse(items.contains("item0"));
        assertEquals("1.1", items.getString("hstoreversion", null));
    }

    private static Vector<BoxItem> items(int... pairs) {
        Vector<BoxItem> box = new Vector<>();
        for (int i = 0; i < pairs.length; i += 2) box.add(new BoxItem(MazeFilling.getPriz(pairs[i]), pairs[i], pairs[i + 1]));
        return box;
    }

    private static String describe(Vector<BoxItem> items) {
        StringBuilder text = new StringBuilder();
        for (BoxItem item : items) text.append(text.length() > 0 ? " " : "").append(item.getiPriz()).append('x').append(item.getqPriz());
        return text.toString();
    }
}
