package campusserver;

import static campusserver.CampusServer.GSON;
import static campusserver.CampusServer.map;
import static campusserver.CampusServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Calendars, events created by the user, and their expansion over a requested range. */
final class Schedule {

    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    private final CampusServer s;
    private final JsonArray other;
    private final JsonArray mine;
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private int seq;

    static final class Event {
        String id, account, categoryId, title, description, location, end;
        boolean allDay;
        LocalDateTime start, stop;
        int type, every, monthDay, yearMonth, yearDay, count;
        List<String> weekDays;
        LocalDate until;
    }

    Schedule(CampusServer s) throws IOException {
        this.s = s;
        JsonObject data = CampusServer.load("calendars.json").getAsJsonObject();
        other = data.getAsJsonArray("otherCalCategories");
        mine = data.getAsJsonArray("myCalCategories");
        for (JsonArray list : new JsonArray[]{other, mine}) {
            for (JsonElement c : list) {
                categories.put(c.getAsJsonObject().get("categoryId").getAsString(), c.getAsJsonObject());
            }
        }
        for (JsonElement e : data.getAsJsonArray("events")) {
            events.add(parse(e.getAsJsonObject(), null));
        }
    }

    void routes() {
        s.route(this::calendars, "/campusapp/wap/schedule/get-calendar");
        s.route(this::create, "/campusapp/wap/schedule/create-schedule");
        s.route(this::all, "/campusapp/wap/schedule/get-all-schedule");
    }

    private Object calendars(CampusServer.Req r) {
        s.user(r);
        return ok(map("retjson", map("otherCalCategories", other, "myCalCategories", mine)));
    }

    private Object create(CampusServer.Req r) {
        CampusServer.User u = s.user(r);
        if (r.json == null) {
            throw new IllegalArgumentException("数据格式错误");
        }
        Event e = parse(r.json, u.account);
        events.add(e);
        if ("1".equals(r.get("sendToMsgCenter"))) {
            s.portal.message(u.account, "日程", "新日程：" + e.title + " " + e.start.toLocalDate());
        }
        return ok(map("id", e.id));
    }

    /** d = {categoryId: "<JSON text of {e, type, retjson:{calevents}}>"}, one per calendar. */
    private Object all(CampusServer.Req r) {
        CampusServer.User u = s.user(r);
        LocalDate from = day(r.get("startTime"));
        LocalDate to = day(r.get("endTime"));
        if (to.isBefore(from) || ChronoUnit.DAYS.between(from, to) > 366) {
            throw new IllegalArgumentException("时间范围错误");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        for (JsonObject c : categories.values()) {
            String id = c.get("categoryId").getAsString();
            List<Object> list = new ArrayList<>();
            for (Event e : events) {
                if (e.categoryId.equals(id) && (e.account == null || e.account.equals(u.account))) {
                    for (LocalDate day : occurrences(e, from, to)) {
                        list.add(item(e, day, c));
                    }
                }
            }
            list.sort(Comparator.comparing(m -> Long.valueOf((String) ((Map<?, ?>) m).get("start"))));
            d.put(id, GSON.toJson(map("e", 0, "type", c.get("name").getAsString(), "retjson", map("calevents", list))));
        }
        return ok(d);
    }

    private static Map<String, Object> item(Event e, LocalDate day, JsonObject category) {
        LocalDateTime start = day.atTime(e.start.toLocalTime());
        LocalDateTime stop = start.plus(Duration.between(e.start, e.stop));
        return map("id", e.id, "title", e.title, "description", e.description, "location", e.location,
                "categoryName", category.get("name").getAsString(), "startDate", day.toString(),
                "startDateInfo", e.allDay ? day + " 全天" : start.format(HM) + "-" + stop.format(HM),
                "start", String.valueOf(start.atZone(ZoneId.systemDefault()).toEpochSecond()),
                "startTime", start.format(HM), "stopTime", stop.format(HM),
                "bgColor", Portal.number(category.get("bgColor").getAsString(), 0), "type", e.account == null ? 1 : 0);
    }

    /** Days in [from, to] on which the event occurs; recurrence 3 day, 4 week, 5 month, 6 year, else once. */
    private static List<LocalDate> occurrences(Event e, LocalDate from, LocalDate to) {
        List<LocalDate> days = new ArrayList<>();
        LocalDate first = e.start.toLocalDate();
        LocalDate last = "2".equals(e.end) && e.until != null && e.until.isBefore(to) ? e.until : to;
        int n = 0;
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            if (e.type < 3 || e.type > 6) {
                if (!d.isBefore(from)) {
                    days.add(d);
                }
                break;
            }
            boolean hit;
            switch (e.type) {
                case 3:
                    hit = ChronoUnit.DAYS.between(first, d) % e.every == 0;
                    break;
                case 4:
                    long weeks = ChronoUnit.DAYS.between(sunday(first), sunday(d)) / 7;
                    hit = weeks % e.every == 0 && e.weekDays.contains(String.valueOf(d.getDayOfWeek().getValue() % 7 + 1));
                    break;
                case 5:
                    hit = ChronoUnit.MONTHS.between(first.withDayOfMonth(1), d.withDayOfMonth(1)) % e.every == 0
                            && d.getDayOfMonth() == e.monthDay;
                    break;
                default:
                    hit = (d.getYear() - first.getYear()) % e.every == 0 && d.getMonthValue() == e.yearMonth
                            && d.getDayOfMonth() == e.yearDay;
            }
            if (hit) {
                n++;
                if ("1".equals(e.end) && n > e.count) {
                    break;
                }
                if (!d.isBefore(from)) {
                    days.add(d);
                }
            }
        }
        return days;
    }

    private static LocalDate sunday(LocalDate d) {
        return d.minusDays(d.getDayOfWeek().getValue() % 7);
    }

    /** An event from the create-schedule body (or the data file when account is null). */
    private Event parse(JsonObject j, String account) {
        Event e = new Event();
        e.id = String.valueOf(++seq);
        e.account = account;
        e.title = text(j, "title");
        e.description = text(j, "description");
        e.location = text(j, "location");
        e.categoryId = text(j, "categoryId");
        if (e.title.isEmpty()) {
            throw new IllegalArgumentException("请输入日程标题");
        }
        if (!categories.containsKey(e.categoryId)) {
            throw new IllegalArgumentException("日历不存在");
        }
        e.allDay = "1".equals(text(j, "allDay"));
        e.start = time(text(j, "startTime"), false);
        e.stop = time(text(j, "stopTime").isEmpty() ? text(j, "startTime") : text(j, "stopTime"), e.allDay);
        if (e.allDay) {
            e.start = e.start.toLocalDate().atStartOfDay();
        }
        if (e.stop.isBefore(e.start)) {
            throw new IllegalArgumentException("结束时间不能早于开始时间");
        }
        e.type = Portal.number(text(j, "recurrenceType"), 7);
        String every = text(j, e.type == 3 ? "repeatFrequencyDay" : e.type == 4 ? "repeatFrequencyWeek"
                : e.type == 5 ? "repeatFrequencyMonth" : "repeatFrequencyYear");
        e.every = Math.max(1, Portal.number(every, 1));
        String weekDays = text(j, "repeatFrequencyWeekDay");
        e.weekDays = weekDays.isEmpty() ? Arrays.asList(String.valueOf(e.start.getDayOfWeek().getValue() % 7 + 1))
                : Arrays.asList(weekDays.replace(" ", "").split(","));
        e.monthDay = Portal.number(text(j, "repeatFrequencyMonthDay"), e.start.getDayOfMonth());
        e.yearMonth = Portal.number(text(j, "repeatFrequencyYearMonth"), e.start.getMonthValue());
        e.yearDay = Portal.number(text(j, "repeatFrequencyYearDay"), e.start.getDayOfMonth());
        e.end = text(j, "repeatEnd");
        e.count = Math.max(1, Portal.number(text(j, "repeatEndTimes"), 1));
        e.until = "2".equals(e.end) ? time(text(j, "repeatEndDate"), false).toLocalDate() : null;
        return e;
    }

    private static String text(JsonObject j, String key) {
        JsonElement v = j.get(key);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString().trim();
    }

    /** yyyyMMdd, yyyyMMddHHmm or yyyyMMddHHmmss (separators ignored); a bare day ends at 23:59 when endOfDay. */
    private static LocalDateTime time(String text, boolean endOfDay) {
        String t = text.replaceAll("[^0-9]", "");
        try {
            if (t.length() == 8) {
                LocalDate d = LocalDate.of(num(t, 0, 4), num(t, 4, 6), num(t, 6, 8));
                return endOfDay ? d.atTime(23, 59) : d.atStartOfDay();
            }
            if (t.length() == 12 || t.length() == 14) {
                return LocalDateTime.of(num(t, 0, 4), num(t, 4, 6), num(t, 6, 8), num(t, 8, 10), num(t, 10, 12),
                        t.length() == 14 ? num(t, 12, 14) : 0);
            }
        } catch (DateTimeException ignored) {
            // falls through to the error below
        }
        throw new IllegalArgumentException("时间格式错误: " + text);
    }

    /** "2019-3-1" or "2019-03-01". */
    private static LocalDate day(String text) {
        String[] p = text.split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("时间格式错误: " + text);
        }
    }

    private static int num(String t, int a, int b) {
        return Integer.parseInt(t.substring(a, b));
    }
}
