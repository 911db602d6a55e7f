/*
 * Robolectric tests of the schedule feature against TestServer. They cover ScheduleFragment,
 * hosted in an EmptyActivity with its month calendar, subscribe popup and type list, as well as
 * ScheduleCreateActivity with its field and date checks, ScheduleItemActivity, and bean parsing. A
 * test logs in through LoginActivity when it needs a session, calls host() to set the fields host,
 * fragment and cal, then acts through clicks, pickers and list rows. Calendar day cells are found
 * by their text and read by reflection. Server results are awaited by polling TestServer.await
 * until a span, toast or dialog state appears.
 */
package cn.com.solmerel.rls.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.dialog.ListPopupWindow;
import cn.com.solmerel.rls.nuaa.ui.EmptyActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.schedule.ScheduleCreateActivity;
import cn.com.solmerel.rls.nuaa.ui.schedule.ScheduleFragment;
import cn.com.solmerel.rls.nuaa.ui.schedule.ScheduleItemActivity;
import cn.com.solmerel.rls.nuaa.ui.schedule.bean.CalCategoriesBean;
import cn.com.solmerel.rls.nuaa.ui.schedule.bean.CaleventsBean;

/** The schedule screens: ScheduleFragment hosted in an activity, its popups, creating an event, event details. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {


    /**
     * host, fragment and cal are set by host(), so every helper that reads them needs host() to
     * have run first.
     */
    private EmptyActivity host;
    private ScheduleFragment fragment;
    private MaterialCalendarView cal;

    /** The month shown is fetched and marked, today is marked, a tapped day lists its events, months are cached. */
    @Test
    public void monthViewMarksDaysListsEventsAndCachesMonths() throws Exception {
        login("2019001", "123456");
        host();
        CalendarDay monday = firstMonday();
        // A DotSpan on a day cell marks a day with events. The test expects an event on the first
        // Monday of each month it shows.
        TestServer.await(() -> has(day(monday), DotSpan.class));
        // Today is marked with a colour span rather than a dot.
        assertTrue(has(day(CalendarDay.today()), ForegroundColorSpan.class));

        day(monday).performClick();
        idle();
        TextView date = host.findViewById(R.id.fragment_schedule_date_tv);
        // The date label is MM-dd, and CalendarDay months start at 0. For example, month index 2
        // and day 4 give 03-04.
        assertEquals(String.format("%02d-%02d", monday.getMonth() + 1, monday.getDay()), date.getText().toString());
        assertTrue(rowTitles().contains("学院例会"));

        cal.goToNext();
        // A month not yet loaded shows the progress dialog while it is fetched.
        assertTrue(progress().isShowing());
        CalendarDay nextMonday = firstMonday();
        TestServer.await(() -> has(day(nextMonday), DotSpan.class));
        cal.goToPrevious();
        // Returning to a month already fetched shows no progress dialog, and its mark is still
        // there.
        assertFalse(progress().isShowing());
        assertTrue(has(day(monday), DotSpan.class));
    }

    /** The subscribe popup reports the ticked calendars, the list popup hands back the tapped type. */
    @Test
    public void subscribeAndTypeListPopupsTakeTheChoice() throws Exception {
        host();
        click(host, R.id.fragment_schedule_subscribe_iv);
        View popup = latestPopup();
        CheckBox meeting = popup.findViewById(R.id.popup_schedule_subscribe_meeting_cb);
        CheckBox school = popup.findViewById(R.id.popup_schedule_subscribe_school_cb);
        // Both calendars start ticked.
        assertTrue(meeting.isChecked() && school.isChecked());
        // Unticking the meeting calendar leaves only the school calendar.
        meeting.performClick();
        popup.findViewById(R.id.popup_schedule_subscribe_confirm_tv).performClick();
        assertEquals("只订阅校历", ShadowToast.getTextOfLatestToast());

        click(host, R.id.fragment_schedule_subscribe_iv);
        popup = latestPopup();
        // The popup reopens with the last confirmed choice kept.
        assertFalse(((CheckBox) popup.findViewById(R.id.popup_schedule_subscribe_meeting_cb)).isChecked());
        assertTrue(((CheckBox) popup.findViewById(R.id.popup_schedule_subscribe_school_cb)).isChecked());
        popup.findViewById(R.id.popup_schedule_subscribe_cancel_tv).performClick();
        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());

        // The fragment builds this popup but shows it nowhere; shown as built, it hands the tapped type to its listener.
        ListPopupWindow types = field("typePopupWindow");
        String[] taken = new String[1];
        types.setOnData(data -> taken[0] = data);
        // Shows the fragment's own typeList at offset 0,0.
        types.showWindow(field("typeList"), new int[]{0, 0});
        idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("订阅日历", ((TextView) window.getContentView().findViewById(R.id.pop_title)).getText().toString());
        clickRow(window.getContentView().findViewById(R.id.pop_list), 1);
        // Row 1 of the default list is handed back.
        assertEquals("校历", taken[0]);
        // A choice closes the popup.
        assertFalse(window.isShowing());

        // shown again with another list, it lists and hands back that list's items
        ArrayList<String> others = new ArrayList<>();
        others.add("讲座");
        others.add("考试");
        others.add("假期");
        // The same popup, reused with a new list, rebuilds its rows: 3 rows, with row 2 being the
        // third item.
        types.showWindow(others, new int[]{0, 0});
        idle();
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
        assertEquals(3, rows.getAdapter().getCount());
        clickRow(rows, 2);
        assertEquals("假期", taken[0]);
    }

    /** "+" opens the form; saving posts the event and the month view reloads and shows it. */
    @Test
    public void createdEventShowsInMonthView() throws Exception {
        login("2019002", "abc123");
        host();
        // Waits until the month fetch started by host() is done.
        TestServer.await(() -> !progress().isShowing());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // If tomorrow falls in the next month, the calendar moves there so the new event's day is
        // on screen. At a month's end, for example, tomorrow has month index 1 while the shown
        // month has 0.
        if (tomorrow.get(Calendar.MONTH) != cal.getCurrentDate().getMonth()) {
            cal.goToNext();
            TestServer.await(() -> !progress().isShowing());
        }
        click(host, R.id.fragment_schedule_add_iv);
        // The + button starts the form for a result. The same intent goes to the form and later to
        // receiveResult.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ScheduleCreateActivity form = Robolectric.buildActivity(ScheduleCreateActivity.class, started).setup().get();
        TextView type = form.findViewById(R.id.activity_schedule_show_type_tv);
        // The type label being filled from the server marks the calendar list as loaded.
        TestServer.await(() -> "校历".equals(type.getText().toString()));

        fill(form, "答辩", "毕业设计答辩", "图书馆");
        // Start at 10:00 and end at 11:00 tomorrow, so the same-day and after-now checks both
        // pass.
        pick(form, R.id.activity_schedule_show_all_day_start_tv, tomorrow, 10, 0);
        pick(form, R.id.activity_schedule_show_all_day_stop_tv, tomorrow, 11, 0);
        click(form, R.id.activity_schedule_show_type_ll);
        // Row 2 of the calendar choice is 我的日历.
        clickRow(latestPopup().findViewById(R.id.popup_schedule_choose_lv), 2);
        assertEquals("我的日历", type.getText().toString());
        form.findViewById(R.id.activity_schedule_create_warn_sb).performClick();
        click(form, R.id.activity_schedule_show_warn_time_ll);
        // Row 1 of the reminder choices is five minutes ahead.
        clickRow(latestPopup().findViewById(R.id.popup_schedule_choose_lv), 1);
        assertEquals("提前5分钟", ((TextView) form.findViewById(R.id.activity_schedule_show_warn_time_tv)).getText().toString());
        click(form, R.id.activity_schedule_create_tv);
        TestServer.await(() -> "创建日程成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save sets this result code and finishes the form.
        assertEquals(ScheduleFragment.CREATE_SCHEDULE_SUCCESS, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        // Delivering the result makes the fragment reload the month, which should then mark
        // tomorrow.
        shadowOf(host).receiveResult(started, ScheduleFragment.CREATE_SCHEDULE_SUCCESS, null);
        CalendarDay day = CalendarDay.from(tomorrow);
        TestServer.await(() -> has(day(day), DotSpan.class));
        day(day).performClick();
        idle();
        assertTrue(rowTitles().contains("答辩"));
    }

    /** A listed event opens its details. */
    @Test
    public void listedEventOpensItsDetails() throws Exception {
        login("2019001", "123456");
        host();
        CalendarDay monday = firstMonday();
        TestServer.await(() -> has(day(monday), DotSpan.class));
        day(monday).performClick();
        idle();
        ListView list = host.findViewById(R.id.fragment_schedule_event_lv);
        // Clicks a freshly built row for the meeting; the test relies on getView to attach the
        // click listener.
        list.getAdapter().getView(rowTitles().indexOf("学院例会"), null, list).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        ScheduleItemActivity item = Robolectric.buildActivity(ScheduleItemActivity.class, started).setup().get();
        assertEquals("学院例会", text(item, R.id.activity_schedule_item_title_tv));
        // The time line is yyyy-MM-dd, two spaces, then start到end. For example, month index 8 and
        // day 2 give the year followed by -09-02  14:30到16:00.
        assertEquals(String.format("%d-%02d-%02d  14:30到16:00", monday.getYear(), monday.getMonth() + 1, monday.getDay()),
                text(item, R.id.activity_schedule_item_time_tv));
        assertEquals("行政楼301", text(item, R.id.activity_schedule_item_location_tv));
        assertEquals("每周一学院例会", text(item, R.id.activity_schedule_item_description_tv));
        assertEquals("会议", text(item, R.id.activity_schedule_item_type_zh_tv));
        assertEquals("会议日历", text(item, R.id.activity_schedule_item_type_en_tv));
    }

    /** Logged out, "+" asks to log in and the form has no calendar; the text fields are required in order. */
    @Test
    public void createAsksForLoginAndRequiredFields() throws Exception {
        host();
        // While logged out, loading the fragment shows a not-logged-in toast.
        TestServer.await(() -> "您尚未登录!".equals(ShadowToast.getTextOfLatestToast()));
        click(host, R.id.fragment_schedule_add_iv);
        assertEquals("该应用登录后才能使用，确定登录？",
                ((TextView) latestPopup().findViewById(R.id.popup_login_message_tv)).getText().toString());
        // Instead of opening the form, the + button asks for login, and nothing is started.
        assertNull(shadowOf(host).getNextStartedActivity());

        ScheduleCreateActivity form = Robolectric.buildActivity(ScheduleCreateActivity.class).setup().get();
        // Each save fills one more field. The toast names the first missing one, in the order
        // title, content, place, then calendar type, which stays unset without a login.
        save(form, "请输入日程标题!");
        fill(form, "答辩", "", "");
        save(form, "请输入日程内容!");
        fill(form, "答辩", "毕业设计答辩", "");
        save(form, "请输入日程发生地点!");
        fill(form, "答辩", "毕业设计答辩", "图书馆");
        save(form, "请选择日历类型！");
    }

    /** Timed events: start and end on one day, start after now; all-day events skip both; weekly needs a weekday. */
    @Test
    public void dateRules() throws Exception {
        login("2019002", "abc123");
        ScheduleCreateActivity form = Robolectric.buildActivity(ScheduleCreateActivity.class).setup().get();
        TestServer.await(() -> "校历".equals(text(form, R.id.activity_schedule_show_type_tv)));
        fill(form, "例会", "周例会", "会议室");
        Calendar now = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 2);

        pick(form, R.id.activity_schedule_show_all_day_start_tv, tomorrow, 9, 0);
        pick(form, R.id.activity_schedule_show_all_day_stop_tv, later, 10, 0);
        // With the start at tomorrow 9:00 and the end on the day after, the stop picker refuses at
        // once, and saving gives the same toast.
        assertEquals("请选择同一天!", ShadowToast.getTextOfLatestToast());
        save(form, "请选择同一天!");

        // The end is moved back to tomorrow first, so the next two picks test only the start.
        pick(form, R.id.activity_schedule_show_all_day_stop_tv, tomorrow, 10, 0);
        pick(form, R.id.activity_schedule_show_all_day_start_tv, now, 0, 0);
        pick(form, R.id.activity_schedule_show_all_day_stop_tv, now, 23, 59);
        // A start of today at 00:00 lies in the past; the check fires when the end is picked.
        assertEquals("日程开始时间不能早于当下时间!", ShadowToast.getTextOfLatestToast());
        save(form, "日程开始时间不能早于当下时间!");

        pick(form, R.id.activity_schedule_show_all_day_start_tv, tomorrow, 9, 0);
        pick(form, R.id.activity_schedule_show_all_day_stop_tv, tomorrow, 10, 0);
        click(form, R.id.activity_schedule_show_repetition_select_ll);
        // Row 1 of the repetition choices is weekly. Saving without a weekday ticked is refused.
        clickRow(latestPopup().findViewById(R.id.popup_schedule_choose_lv), 1);
        assertEquals("周", text(form, R.id.activity_schedule_show_repetition_select_tv));
        save(form, "请至少选择一天！");
        // Ticking one weekday, choosing end mode row 1 and a count of 3 makes the weekly event
        // valid.
        form.findViewById(R.id.activity_schedule_show_repetition_select_until_until_week_1_cb).performClick();
        click(form, R.id.activity_schedule_show_repetition_select_until_count_show_ll);
        clickRow(latestPopup().findViewById(R.id.popup_schedule_choose_lv), 1);
        ((TextView) form.findViewById(R.id.activity_schedule_show_repetition_select_until_until_count_et)).setText("3");
        save(form, "创建日程成功");
        assertEquals(ScheduleFragment.CREATE_SCHEDULE_SUCCESS, shadowOf(form).getResultCode());

        // All day: the start picked in the past no longer counts; the day comes from the date-only picker.
        ScheduleCreateActivity allDay = Robolectric.buildActivity(ScheduleCreateActivity.class).setup().get();
        TestServer.await(() -> "校历".equals(text(allDay, R.id.activity_schedule_show_type_tv)));
        fill(allDay, "校运会", "全天", "操场");
        // A past timed start is set before switching to all day, to show that it no longer counts.
        pick(allDay, R.id.activity_schedule_show_all_day_start_tv, now, 0, 0);
        allDay.findViewById(R.id.activity_schedule_create_all_day_sb).performClick();
        // The all-day row opens a date-only picker. Hour and minute are ignored because find
        // returns no TimePicker.
        pick(allDay, R.id.activity_schedule_create_all_day_ll, later, 0, 0);
        // %tF prints yyyy-MM-dd.
        assertEquals(String.format("%tF", later), text(allDay, R.id.activity_schedule_create_all_day_tv));
        save(allDay, "创建日程成功");
    }

    /** A new repetition kind puts the end back to never, as its label shows: the daily event has no end. */
    @Test
    public void changedRepetitionKindEndsNever() throws Exception {
        login("2019002", "abc123");
        ScheduleCreateActivity form = Robolectric.buildActivity(ScheduleCreateActivity.class).setup().get();
        TestServer.await(() -> "校历".equals(text(form, R.id.activity_schedule_show_type_tv)));
        fill(form, "晨跑", "每天跑步", "操场");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        pick(form, R.id.activity_schedule_show_all_day_start_tv, tomorrow, 7, 0);
        pick(form, R.id.activity_schedule_show_all_day_stop_tv, tomorrow, 8, 0);
        click(form, R.id.activity_schedule_show_repetition_select_ll);
        clickRow(latestPopup().findViewById(R.id.popup_schedule_choose_lv), 1);
        click(form, R.id.activity_schedule_show_repetition_select_until_count_show_ll);
        clickRow(latestPopup().findViewById(R.id.popup_schedule_choose_lv), 2);
        // With weekly repetition, end mode row 2 is until.
        assertEquals("直到", text(form, R.id.activity_schedule_show_repetition_select_until_count_show_tv));
        click(form, R.id.activity_schedule_show_repetition_select_ll);
        clickRow(latestPopup().findViewById(R.id.popup_schedule_choose_lv), 0);
        // Changing the kind to daily (row 0) resets the end label to never.
        assertEquals("从不", text(form, R.id.activity_schedule_show_repetition_select_until_count_show_tv));
        save(form, "创建日程成功");

        // Asks the server for three days, tomorrow through two days later, with the form's cookie.
        Calendar last = (Calendar) tomorrow.clone();
        last.add(Calendar.DATE, 2);
        HttpURLConnection c = (HttpURLConnection) new URL(String.format("%s?startTime=%tF&endTime=%tF",
                NetworkTool.SCHEDULE_ALL, tomorrow, last)).openConnection();
        c.setRequestProperty("Cookie", (String) SPUtils.getUserInfo(form, "Cookie", ""));
        try (InputStream in = c.getInputStream(); Scanner body = new Scanner(in, "UTF-8")) {
            // split with limit -1 keeps trailing empty parts, so the number of pieces minus one
            // counts every occurrence. Three matches, one per day, show the daily event has no
            // end.
            assertEquals(3, body.useDelimiter("\\A").next().split("晨跑", -1).length - 1);
        }
    }

    /** The beans as parsed from the server: an event without a start date reads -1, calendars serialize. */
    @Test
    public void beansTakeAMissingDateAndSerialize() throws Exception {
        CaleventsBean.CaleventBean event = GsonUtils.getBean("{\"calevents\":[{\"title\":\"例会\"}]}",
                CaleventsBean.class).getCalevents().get(0);
        // A missing date parses to -1 for year, month and day rather than failing.
        assertEquals(-1, event.getYear());
        assertEquals(-1, event.getMonth());
        assertEquals(-1, event.getDay());
        CalCategoriesBean calendars = GsonUtils.getBean("{\"myCalCategories\":[{\"name\":\"我的日历\",\"categoryId\":\"3\"}]}",
                CalCategoriesBean.class);
        // Passes if writing throws nothing; the stream is discarded.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(calendars);
    }

    // ---- helpers ----

    private void login(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.activity_login_account_pwd_et)).setText(password);
        click(login, R.id.activity_login_tv);
        // Waits for a non-empty token as the sign of a logged-in session.
        TestServer.await(() -> !"".equals(SPUtils.getUserInfo(login, "token", "")));
    }

    /** ScheduleFragment in a plain BaseActivity, as a host would add it. */
    private void host() {
        host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        fragment = new ScheduleFragment();
        // Added into the activity's content frame and committed now, then idled so the first month
        // request goes out.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        cal = host.findViewById(R.id.fragment_schedule_calendar_view);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog progress() {
        // The progress indicator is taken as whatever dialog was shown last.
        return ShadowDialog.getLatestDialog();
    }

    private static View latestPopup() {
        // Runs pending work first, so a popup shown by a posted task is found.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickRow(ListView list, int position) {
        // Builds a fresh row view for the position, performs the item click with id equal to the
        // position, then runs the looper for its handlers.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The first Monday of the month shown. */
    private CalendarDay firstMonday() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so CalendarDay.from gets midnight of that day.
        c.clear();
        // getMonth is 0-based, which is what Calendar.set expects.
        c.set(cal.getCurrentDate().getYear(), cal.getCurrentDate().getMonth(), 1);
        // Steps day by day, at most six times, to the first Monday. A month that starts on a
        // Thursday gives day 5.
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DATE, 1);
        }
        return CalendarDay.from(c);
    }

    /** The visible day cell of the calendar for that day, or null. */
    private View day(CalendarDay wanted) {
        ArrayList<View> cells = new ArrayList<>();
        // Finds every view whose text contains the day number. For example, "1" also matches 10 to
        // 19 and 21, as well as cells of neighbouring months; the loop narrows them down.
        cal.findViewsWithText(cells, String.valueOf(wanted.getDay()), View.FIND_VIEWS_WITH_TEXT);
        try {
            for (View v : cells) {
                // Only visible cells whose simple class name is DayView are checked.
                if (v.getVisibility() == View.VISIBLE && v.getClass().getSimpleName().equals("DayView")) {
                    // getDate is called by reflection and compared with the wanted day, which
                    // rules out same-numbered days of other months.
                    Method date = v.getClass().getMethod("getDate");
                    date.setAccessible(true);
                    if (wanted.equals(date.invoke(v))) {
                        return v;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of returning null.
            throw new AssertionError(e);
        }
        // Returns null when the day is not on screen; has() treats that as no span.
        return null;
    }

    private static boolean has(View cell, Class<?> span) {
        CharSequence t = cell == null ? null : ((TextView) cell).getText();
        // True only if the text is Spanned and carries at least one span of that type over its
        // length.
        return t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), span).length > 0;
    }

    private ArrayList<String> rowTitles() {
        ListView list = host.findViewById(R.id.fragment_schedule_event_lv);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row afresh from the adapter, so the titles reflect the adapter's data,
            // not what is drawn.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.item_schedule_event_title_tv)).getText().toString());
        }
        return titles;
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        // getDeclaredField finds fields declared on ScheduleFragment itself, not inherited ones.
        Field f = ScheduleFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        // An unchecked cast to whatever the caller assigns; a wrong type fails at that assignment.
        return (T) f.get(fragment);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fill(ScheduleCreateActivity form, String title, String content, String place) {
        ((TextView) form.findViewById(R.id.activity_schedule_create_title_et)).setText(title);
        ((TextView) form.findViewById(R.id.activity_schedule_create_content_et)).setText(content);
        ((TextView) form.findViewById(R.id.activity_schedule_create_location_et)).setText(place);
    }

    /** An @Event click: xUtils drops one within 300 ms of the last. */
    private static void click(android.app.Activity a, int id) throws InterruptedException {
        Thread.sleep(310);
        a.findViewById(id).performClick();
        idle();
    }

    private static void save(ScheduleCreateActivity form, String toast) throws InterruptedException {
        // Clears toasts first, so a leftover toast with the same text cannot end the wait early.
        ShadowToast.reset();
        click(form, R.id.activity_schedule_create_tv);
        TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the picker behind a label and confirms that day at hour:minute. */
    private static void pick(android.app.Activity a, int label, Calendar day, int hour, int minute) throws InterruptedException {
        click(a, label);
        // The picker is taken as the last shown dialog, which the label click opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // find searches the dialog's view tree; a date-only picker yields no TimePicker.
        DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        assertNotNull(date);
        // Calendar months are 0-based, as updateDate expects.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (time != null) {
            time.setHour(hour);
            time.setMinute(minute);
        }
        // The positive button commits the picked values to the form.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth-first and the first match wins. Returns null when no view of that type
        // exists in the tree.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
