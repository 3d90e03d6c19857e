/*
 * Checks the equalizer presets that DBManager provides: 17 rows, named in the order of the
 * preseteq_valune string array, with sample band values for two of them. It also checks that
 * adding an existing preset again throws an SQLiteException whose message starts with "UNIQUE" and
 * leaves the row count at 17.
 */
package equalizer.video.player;

import android.database.sqlite.SQLiteException;

import equalizer.video.player.datas.DBManager;
import equalizer.video.player.datas.PresetEqualizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PresetDatabaseTest {

    @Test
    public void presetsAreSeededWithTheirBandsAndAnExistingNameFailsAsUnique() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        List<PresetEqualizer> presets = db.query();
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.preseteq_valune);
        assertEquals(17, presets.size());
        // Only names.length entries are compared, so the array must list the presets in the same
        // order as the query returns them.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], presets.get(i).getName());
        }
        // Index 1 is Classical, with bands 1, 3 and 5 at 500, -200 and 400; index 16, the last,
        // has 600 and -900.
        PresetEqualizer classical = presets.get(1);
        assertEquals("Classical", classical.getName());
        assertEquals(500, classical.getBand1());
        assertEquals(-200, classical.getBand3());
        assertEquals(400, classical.getBand5());
        PresetEqualizer last = presets.get(16);
        assertEquals(600, last.getBand1());
        assertEquals(-900, last.getBand5());

        // Re-adding a row already returned by query must hit a unique constraint; fail() runs if
        // no exception is thrown.
        try {
            db.add(classical);
            fail();
        } catch (SQLiteException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("UNIQUE"));
        }
        // The rejected insert must not have added a row.
        assertEquals(17, db.query().size());
        db.closeDB();
    }
}
