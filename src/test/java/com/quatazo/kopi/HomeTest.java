package com.quatazo.kopi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.github.mikephil.charting.data.PieDataSet;
import com.quatazo.kopi.HelperPackage.Util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The h2000dp qualifier gives a 2000dp-tall screen, so a recycler can lay out every item at once,
 * which items() waits for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeTest extends KopiTestBase {

    /**
     * Set by home() or newHome(); tab() and the assertions read it, so one of those must run
     * first.
     */
    private View home;

    private View home() {
        home = shown(logInAlice()).getView();
        return home;
    }

    /** Selects the tab at position and returns its page once the page's content arrived. */
    private View tab(int position, int filledId) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(position).select();
        ViewPager pager = home.findViewById(R.id.dashboard_viewpager);
        // The page comes from the adapter's getItem, and the wait covers both its view being
        // created and the target view receiving its data.
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> page.getView() != null && filled(page.getView().findViewById(filledId)));
        return page.getView();
    }

    private static boolean filled(View view) {
        // A RecyclerView counts as filled once it has an adapter; any other view is cast to
        // PieChart and counts once chart data is set.
        return view instanceof RecyclerView ? ((RecyclerView) view).getAdapter() != null : ((PieChart) view).getData() != null;
    }

    /** The bound item views of a recycler, laid out in full. */
    private static List<View> items(View page, int recyclerId, int count) {
        RecyclerView recycler = page.findViewById(recyclerId);
        // The adapter size is asserted first, then the wait lasts until that many children are
        // laid out, so every findViewHolderForAdapterPosition below finds a holder.
        assertEquals(count, recycler.getAdapter().getItemCount());
        waitFor(() -> recycler.getChildCount() == count);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) views.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        return views;
    }

    @Test
    public void homeShowsIcoDatesAndFourTabs() {
        View home = home();
        // The dates come from the server, so a non-empty start date is awaited before comparing,
        // shown as day, short month and year.
        waitFor(() -> text(home, R.id.tv_ico_start_date).length() > 0);
        assertEquals("15 Jan 2019", text(home, R.id.tv_ico_start_date));
        assertEquals("30 Jun 2019", text(home, R.id.tv_ico_end_date));
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // Titles are read from each tab's custom view, not from the tab's own text.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(text(tabs.getTabAt(i).getCustomView(), R.id.tab_title));
        assertEquals(Arrays.asList("About", "Token", "Roadmap", "Team"), titles);
    }

    @Test
    public void aboutTabShowsTextsAndOneCardPerTag() {
        home();
        View about = tab(0, R.id.tag_recycler);
        assertEquals("KOPI", text(about, R.id.tv_token_name));
        assertEquals("Indonesia", text(about, R.id.tv_country));
        assertEquals("KOPI is a utility token for paying at partner coffee shops and roasters.", text(about, R.id.tv_description));
        assertEquals("Buyers confirm their identity with a phone number and a home address.", text(about, R.id.tv_kyc));
        List<String> tags = new ArrayList<>();
        for (View card : items(about, R.id.tag_recycler, 4)) tags.add(text(card, R.id.tag_text));
        assertEquals(Arrays.asList("Coffee", "Payments", "Retail", "Loyalty"), tags);
    }

    @Test
    public void tokenTabShowsSubtitlesFiguresAndSixSlices() {
        home();
        View token = tab(1, R.id.pie_chart);
        int[] ids = {R.id.tv_destribution_one, R.id.tv_destribution_two, R.id.tv_destribution_three,
                R.id.tv_destribution_four, R.id.tv_destribution_five, R.id.tv_destribution_six};
        List<String> subtitles = new ArrayList<>();
        for (int id : ids) subtitles.add(text(token, id));
        assertEquals(Arrays.asList("Token sale", "Partner rewards", "Team", "Reserve", "Marketing", "Advisors"), subtitles);
        // String.format uses the default locale, so the expectation carries the same decimal
        // separator the app shows, "12.50 BTC" with a dot.
        assertEquals(String.format("%.2f BTC", 12.5), text(token, R.id.tv_btc_raised));
        assertEquals(String.format("$ %.2f", 51234.5), text(token, R.id.tv_worth_of_coin));
        PieDataSet slices = ((PieChart) token.findViewById(R.id.pie_chart)).getData().getDataSet();
        assertEquals(6, slices.getEntryCount());
        // The first and last values, 30 and 5, check that the slices keep the order of the six
        // percentages.
        assertEquals(30f, slices.getEntries().get(0).getValue(), 0f);
        assertEquals(5f, slices.getEntries().get(5).getValue(), 0f);
    }

    @Test
    public void roadmapTabAlternatesRowsWithPositionsAndDates() {
        home();
        View roadmap = tab(2, R.id.road_map_recycler);
        String[] dates = {"01 Sep 2018", "10 Dec 2018", "15 Jan 2019", "30 Jun 2019", "01 Sep 2019"};
        List<View> rows = items(roadmap, R.id.road_map_recycler, 5);
        for (int i = 0; i < rows.size(); i++) {
            // Rows alternate sides: even indexes use the _right views, so row 0 shows position 1
            // and 01 Sep 2018 on the right, and row 1 shows position 2 on the left.
            boolean right = i % 2 == 0;
            View row = rows.get(i);
            assertEquals(String.valueOf(i + 1), text(row, right ? R.id.tv_road_position_right : R.id.tv_road_position));
            assertEquals(dates[i], text(row, right ? R.id.tv_road_date_right : R.id.tv_road_date));
        }
        assertEquals("Idea", text(rows.get(0), R.id.tv_road_title_right));
        assertEquals("Wallet app", text(rows.get(1), R.id.tv_road_title));
    }

    @Test
    public void teamTabShowsOneGridItemPerMember() {
        home();
        View team = tab(3, R.id.team_recycler);
        List<String> names = new ArrayList<>();
        for (View item : items(team, R.id.team_recycler, 4)) names.add(text(item, R.id.tv_emp_name));
        assertEquals(Arrays.asList("Rina Hartono", "Dimas Prakoso", "Sari Utami", "Agus Salim"), names);
    }

    /**
     * A "200 " prefix gives the status and the rest the body: six percentages summing to 100, but
     * only the first subtitle and no raised or worth figures.
     */
    private static final String TOKEN_WITHOUT_FIGURES = "200 {\"success\":true,\"landing_token_progress1\":\"30\","
            + "\"landing_token_progress1_subtitle\":\"Token sale\",\"landing_token_progress2\":\"25\",\"landing_token_progress3\":\"20\","
            + "\"landing_token_progress4\":\"10\",\"landing_token_progress5\":\"10\",\"landing_token_progress6\":\"5\"}";

    /** Opens a new Home against the answering server and waits for the view of the tab at position. */
    private void newHome(int position, CountDownLatch gate, String... pathAndReply) throws Exception {
        // Reuses the dashboard an earlier call opened, or logs in on the first call.
        DashboardActivity dash = dashboard == null ? logInAlice() : dashboard.get();
        // settle() lets calls still running against the previous server end before answering()
        // repoints BASE_URL, so no late answer reaches the new Home.
        settle();
        answering(gate, pathAndReply);
        Fragment old = shown(dash);
        dash.findViewById(R.id.mn_home).performClick();
        // Comparing with the old fragment makes the wait hold until mn_home has put a new resumed
        // Home in dash_container.
        waitFor(() -> shown(dash) != old && shown(dash).isResumed());
        home = shown(dash).getView();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(position).select();
        ViewPager pager = home.findViewById(R.id.dashboard_viewpager);
        // Waits only for the page view, not its data, so a test can assert on a page whose answer
        // was empty or never came.
        waitFor(() -> ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView() != null);
    }

    @Test
    public void tokenTabOutlivesAnEmptyBodyAndMissingFigures() throws Exception {
        // A zero gate answers at once, and "200 " sends an empty body, after which the chart must
        // stay without data rather than fail.
        newHome(1, new CountDownLatch(0), "token-distribution-percentage", "200 ");
        settle();
        assertNull(((PieChart) home.findViewById(R.id.pie_chart)).getData());

        // Every other path gets 404 here, yet the first subtitle and all six slices must still
        // appear.
        newHome(1, new CountDownLatch(0), "token-distribution-percentage", TOKEN_WITHOUT_FIGURES);
        settle();
        assertEquals("Token sale", text(home, R.id.tv_destribution_one));
        assertEquals(6, ((PieChart) home.findViewById(R.id.pie_chart)).getData().getDataSet().getEntryCount());
    }

    @Test
    public void answersArrivingAfterTheDashboardIsGoneAreDropped() throws Exception {
        // A gate of one holds every reply until countDown, so both answers reach the app only
        // after the dashboard is destroyed.
        CountDownLatch gate = new CountDownLatch(1);
        newHome(3, gate, "token-distribution-percentage", TOKEN_WITHOUT_FIGURES, "team-list", "200 {}");
        dashboard.pause().stop().destroy();
        gate.countDown();
        // The test passes only if the callbacks run by settle() do not throw against the destroyed
        // activity.
        settle();
        assertTrue(dashboard.get().isDestroyed());
    }

    @Test
    public void dateRulesFormatValidDatesAndRejectOthers() throws ParseException {
        // For input of year-month-day plus time, getFormattedDate gives day, short month and year,
        // and the referral variant gives day/month/year, so 2019-03-02 becomes 02/03/2019.
        assertEquals("15 Jan 2019", Util.getFormattedDate("2019-01-15 00:00:00"));
        assertEquals("02/03/2019", Util.getFormattedDateForRefferal("2019-03-02 10:20:30"));
        assertThrows(ParseException.class, () -> Util.getFormattedDate("15/01/2019"));
        assertThrows(ParseException.class, () -> Util.getFormattedDateForRefferal(""));
    }
}
