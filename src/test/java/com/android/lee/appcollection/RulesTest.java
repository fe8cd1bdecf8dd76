/*
 * Robolectric tests of two rules of the app. GridViewAdapter.swapView moves an item within the
 * list it was given, and the cell at the last move's target shows an empty name until
 * showHideView(false). OpenedAppsDataHelper.insert with an id it already holds replaces that entry
 * rather than adding a second one. Each list is turned into one string of titles, so its order can
 * be checked with a single assertEquals.
 */
package com.android.lee.appcollection;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lee.appcollection.adapter.GridViewAdapter;
import com.android.lee.appcollection.bean.AppInfoBean;
import com.android.lee.appcollection.dao.db.OpenedAppsDataHelper;
import com.wuaiwuye.yiyonghai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        Support.setUp();
    }

    /**
     * Joins the titles in list order with no separator, so A then B2 gives "AB2"; one-letter
     * titles keep the result readable.
     */
    private static String titles(List<AppInfoBean> apps) {
        StringBuilder titles = new StringBuilder();
        for (AppInfoBean app : apps) {
            titles.append(app.getTitle());
        }
        return titles.toString();
    }

    @Test
    public void gridMovesAnAppEitherWayAndBlanksTheCellItIsCarriedIn() {
        List<AppInfoBean> apps = new ArrayList<>();
        for (String title : new String[]{"A", "B", "C", "D"}) {
            // The id is the list position plus one, so A to D get ids 1 to 4.
            apps.add(MainScreenTest.app(apps.size() + 1, title));
        }
        GridViewAdapter adapter = new GridViewAdapter(App.getAppContext(), apps, new RelativeLayout(App.getAppContext()));
        // A move, not a swap: A leaves index 0 and is reinserted at 2, so ABCD becomes BCAD (a
        // swap would give CBAD).
        adapter.swapView(0, 2);
        assertEquals("BCAD", titles(apps));
        // A move toward the front works the same way: D leaves index 3 and goes in at 1, so BCAD
        // becomes BDCA.
        adapter.swapView(3, 1);
        assertEquals("BDCA", titles(apps));
        // Moving an index onto itself leaves the order as it is, but it still makes 2 the last
        // target.
        adapter.swapView(2, 2);
        assertEquals("BDCA", titles(apps));

        FrameLayout parent = new FrameLayout(App.getAppContext());
        // Only the last target's cell has a blank name; its neighbour at 1 still renders D.
        assertEquals("", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("D", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.name_tv)).getText().toString());
        // After showHideView(false) the cell at 2 shows its item, C, again.
        adapter.showHideView(false);
        assertEquals("C", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void openingAnAppAgainUpdatesItsRowInPlace() {
        OpenedAppsDataHelper store = OpenedAppsDataHelper.getInstance();
        store.insert(MainScreenTest.app(1, "A"), "1");
        store.insert(MainScreenTest.app(2, "B"), "2");
        // The same id 1 with a new title: the expected list below has two entries, with the new
        // title in place of the old one.
        store.insert(MainScreenTest.app(1, "A2"), "1");
        assertEquals("BA2", titles(store.cursor2List()));
    }
}
