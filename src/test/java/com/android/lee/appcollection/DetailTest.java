/*
 * Robolectric test of the detail screen for app 9: its fields are filled from the store's answer,
 * then the app is rated, tried, added to the grid and opened.
 */
package com.android.lee.appcollection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RatingBar;
import android.widget.TextView;

import com.android.lee.appcollection.bean.AppInfoBean;
import com.android.lee.appcollection.dao.db.OpenedAppsDataHelper;
import com.android.lee.appcollection.ui.appstore.AppDetailActivity;
import com.android.lee.appcollection.ui.web.WebViewActivity;
import com.wuaiwuye.yiyonghai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private AppDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        Support.setUp();
        // The main screen is built first, so MainActionbarActivity.getAdapter holds an adapter
        // when the detail screen adds the app.
        Robolectric.buildActivity(MainActionbarActivity.class).setup();
        detail = Robolectric.buildActivity(AppDetailActivity.class, AppDetailActivity.newIntent(App.getAppContext(), "9")).setup().get();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAppTakesARatingAndAddsThenOpensIt() throws Exception {
        // Waits until the detail answer has filled the title before checking the other fields.
        Support.waitFor(() -> text(com.feedss.lib.R.id.tv_title).equals("天气预报"));
        assertEquals("查看城市天气", text(R.id.tv_summary));
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0.01);
        assertEquals("未来七天天气一目了然。", text(R.id.tv_details));
        assertEquals("为天气预报评分", text(R.id.tv_judge_for));

        ((RatingBar) detail.findViewById(R.id.rtb_id)).setRating(2);
        Support.waitFor(() -> "评分已提交".equals(ShadowToast.getTextOfLatestToast()));

        // The try-out button starts the web screen with the app's url, and the app is not added.
        detail.findViewById(R.id.tv_tryout).performClick();
        assertEquals("http://apps.example/9/", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

        TextView action = (TextView) detail.findViewById(R.id.tv_action_bottom);
        assertEquals("添加", action.getText());
        // The first press adds the app to the main grid and relabels the button; the second press
        // opens it in WebViewActivity and records it as the newest opened app.
        action.performClick();
        assertEquals("打开", action.getText());
        assertEquals("天气预报", ((AppInfoBean) MainActionbarActivity.getAdapter().getItem(0)).getTitle());
        Support.console("(product/add)");
        action.performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("9", OpenedAppsDataHelper.getInstance().cursor2List().get(0).getId());
    }
}
