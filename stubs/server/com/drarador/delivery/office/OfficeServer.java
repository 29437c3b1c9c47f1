/*
 * Stand-in for the office server (the real one can't be had): a small JDK HTTP server on 127.0.0.1 that speaks the
 * office protocol as the driver app sends it (shared/inventory/server-api.md). It holds offices, drivers, jobs, bids,
 * messages, expenses, payments and the plot queue in memory, seeded from stubs/server/office-seed.json, and computes
 * every answer from that state. Requests are routed on the "type" parameter whatever the path; the Google Directions
 * path (/maps/api/directions/json) is answered from the seeded coordinates of the addresses.
 *
 * Tests: OfficeServer s = OfficeServer.start(); System.setProperty("drarador.server", s.base()); s.reset() between
 * tests; read s.jobs / s.drivers / s.messages / s.expenses / s.bids / s.payments / s.calls.
 * By hand: java ... com.drarador.delivery.office.OfficeServer [port, default 8080] [seed file]
 */
package com.drarador.delivery.office;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfficeServer {

    /** One record (driver, message, expense, bid, payment, queue entry): its fields by protocol key. */
    public static class Rec extends LinkedHashMap<String, String> {
        /** The field, or "" when absent. */
        public String g(String k) { String v = get(k); return v == null ? "" : v; }
        public Rec with(String k, String v) { put(k, v == null ? "" : v); return this; }
    }

    /** A job: its fields by protocol key (job_status, dispatch, driver_id, pickup...) plus its products. */
    public static class Job extends Rec {
        public JsonObject products = new JsonObject();
    }

    /** The request parameters, merged from query string, form body and multipart text parts. */
    static class P extends HashMap<String, String> {
        final Map<String, byte[]> files = new HashMap<>();
        String s(String k) { String v = get(k); return v == null ? "" : v.trim(); }
    }

    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String[] JOB_KEYS = ("job_id job_date job_time no_of_hours driver_id status job_status urgent_job dispatch source"
            + " name mobile telephone caller cust_group_name pickup pickup_lat pickup_long via_address destination dropoff_lat"
            + " dropoff_long stop1 stop2 stop3 vehicle_id vehicle_type vehicle_chair child_seat no_of_cars luggage hand_luggage"
            + " num_of_people flight_no payment_type payment_r fare discount bookingfees commission_f gratuity car_park toll_charge"
            + " dulez incentive_val calc_value extras meter wttime wttime_val otherref note sub_total delivery_charges total_vat"
            + " total_discount total_price comments").split(" ");
    static final String[] VEHICLE_KEYS = ("id type minseat seats description image dated fixedprice vehicle_waitingcharge"
            + " fixedmiles defaultselection v_color hourlydayrate hourlynightrate luggage displayinapp msg").split(" ");
    static final String[] EXPIRY_KEYS = {"insurance_expiry", "s_badge_expiry", "badge_expiry", "driver_pco_licence_expiry", "license_expiry"};
    static final String[] EXPENSE_KEYS = {"expense_name", "expense_amount", "expense_date", "expense_time", "expense_note"};

    /** Offices by normalised name: the seed's office objects (phone, keys, vehicles, tariffs, plots, canned texts). */
    public final Map<String, JsonObject> offices = new LinkedHashMap<>();
    public final Map<String, Rec> drivers = new LinkedHashMap<>();
    public final Map<String, Job> jobs = new LinkedHashMap<>();
    public final List<Rec> messages = new ArrayList<>();
    public final List<Rec> expenses = new ArrayList<>();
    public final List<Rec> bids = new ArrayList<>();
    public final List<Rec> payments = new ArrayList<>();
    public final List<Rec> queue = new ArrayList<>();
    /** Coordinates {lat, lng} by normalised address text. */
    public final Map<String, double[]> places = new LinkedHashMap<>();
    /** Uploaded files (expense photos) by name, served under /uploads/. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Every request's type, in order of arrival ("directions" for the Google path). */
    public final List<String> calls = new ArrayList<>();
    /** Request types ("directions" for the Google path) that the office answers with an HTML error page under this
     *  HTTP status instead (200 makes a non-JSON page): a test's way to show the office failing. */
    public final Map<String, Integer> failing = new HashMap<>();
    public static boolean verbose;

    private static OfficeServer running;
    private final HttpServer http;

    /** The running server of this JVM, started on a free port at the first call (on daemon threads, so the JVM can end). */
    public static synchronized OfficeServer start() {
        if (running != null) return running;
        OfficeServer[] made = new OfficeServer[1];
        Thread t = new Thread(() -> made[0] = new OfficeServer(0));  // the server's dispatcher thread inherits daemon
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (made[0] == null) throw new IllegalStateException("office stand-in server did not start (see the trace above)");
        return running = made[0];
    }

    public OfficeServer(int port) {
        reset();
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "office-server"); t.setDaemon(true); return t; }));
        http.createContext("/", this::exchange);
        http.start();
    }

    public static void main(String[] args) {
        if (args.length > 1) System.setProperty("office.seed", args[1]);
        verbose = true;
        OfficeServer s = new OfficeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Office stand-in server on " + s.base() + " (seed " + seedPath() + ")");
    }

    public String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public synchronized Job job(String id) { return jobs.get(id); }
    public synchronized Rec driver(String id) { return drivers.get(id); }

    // ---------------------------------------------------------------- seed

    static Path seedPath() {
        return Paths.get(System.getProperty("office.seed", "stubs/server/office-seed.json"));
    }

    /** Forgets all changes and loads the seed again. */
    public synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(offices, drivers, jobs, places, uploads, failing)) m.clear();
        for (List<?> l : Arrays.asList(messages, expenses, bids, payments, queue, calls)) l.clear();
        JsonObject seed;
        try {
            seed = JsonParser.parseString(today(new String(Files.readAllBytes(seedPath()), StandardCharsets.UTF_8))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("office seed not found at " + seedPath().toAbsolutePath(), e);
        }
        for (JsonElement e : seed.getAsJsonArray("offices")) offices.put(norm(str(e.getAsJsonObject(), "name")), e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("places").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            places.put(norm(e.getKey()), new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble()});
        }
        for (JsonElement e : seed.getAsJsonArray("drivers")) { Rec d = rec(new Rec(), e); drivers.put(d.g("driver_id"), d); }
        for (JsonElement e : seed.getAsJsonArray("jobs")) {
            Job j = rec(new Job(), e);
            if (e.getAsJsonObject().has("product_details")) j.products = e.getAsJsonObject().getAsJsonObject("product_details");
            if (j.g("urgent_job").isEmpty()) j.put("urgent_job", "no");
            locate(j);
            jobs.put(j.g("job_id"), j);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) messages.add(rec(new Rec(), e));
        for (JsonElement e : seed.getAsJsonArray("expenses")) expenses.add(rec(new Rec(), e));
        for (JsonElement e : seed.getAsJsonArray("bids")) bids.add(rec(new Rec(), e));
        for (JsonElement e : seed.getAsJsonArray("queue")) {
            Rec q = rec(new Rec(), e);
            q.put("since", String.valueOf(System.currentTimeMillis() - 60_000L * Long.parseLong(q.g("minutes"))));
            queue.add(q);
        }
    }

    /** Copies an object's plain values into a record as strings. */
    static <R extends Rec> R rec(R r, JsonElement e) {
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
            if (f.getValue().isJsonPrimitive()) r.put(f.getKey(), f.getValue().getAsString());
        return r;
    }

    /** Replaces TODAY, TODAY-3, TODAY+10 by the dates they name. */
    static String today(String s) {
        Matcher m = Pattern.compile("TODAY([+-]\\d+)?").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, day(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""))));
        return m.appendTail(b).toString();
    }

    /** Fills a job's coordinates from the places it names. */
    void locate(Job j) {
        double[] a = places.get(norm(j.g("pickup"))), b = places.get(norm(j.g("destination")));
        if (a != null && j.g("pickup_lat").isEmpty()) { j.put("pickup_lat", "" + a[0]); j.put("pickup_long", "" + a[1]); }
        if (b != null && j.g("dropoff_lat").isEmpty()) { j.put("dropoff_lat", "" + b[0]); j.put("dropoff_long", "" + b[1]); }
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        String ctype = "application/json; charset=utf-8";
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            P p = params(ex);
            Integer fail = failing.get(path.contains("/maps/api/directions/json") ? "directions" : p.s("type"));
            if (fail != null) {
                status = fail;
                out = ("<html><body>Error " + fail + "</body></html>").getBytes(StandardCharsets.UTF_8);
                ctype = "text/html";
            } else if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
                out = uploads.get(path.substring(9));
                ctype = "image/png";
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                JsonObject a = path.contains("/maps/api/directions/json") ? directions(p)
                        : answer(p.s("type"), p, ex.getRequestMethod(), host == null ? base() : "http://" + host);
                out = GSON.toJson(a).getBytes(StandardCharsets.UTF_8);
                if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + new String(out, StandardCharsets.UTF_8).replaceAll("(?s)^(.{300}).+", "$1..."));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            out = GSON.toJson(o("RESULT", "ERROR", "DATA", list(msg("Server error: " + t)))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", ctype);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static P params(HttpExchange ex) throws IOException {
        P p = new P();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (body.length == 0) return p;
        if (ct.contains("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
        if (ct.contains("multipart/form-data")) multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), p);
        return p;
    }

    static void form(String raw, P p) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            p.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    static void multipart(byte[] body, String ct, P p) {
        String boundary = "--" + ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), v = part.substring(h + 4);
            Matcher m = name.matcher(head);
            if (!m.find()) continue;
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            byte[] bytes = v.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) p.files.put(m.group(1), bytes);
            else p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** Percent-decoding with + as space; text that isn't valid escaping stays as it is. */
    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s.replace('+', ' ');
        }
    }

    /** An office name or address as compared: decoded until stable, trimmed, lower case. */
    static String norm(String s) {
        for (int i = 0; i < 5; i++) { String d = dec(s); if (d.equals(s)) break; s = d; }
        return s.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- JSON helpers

    /** An object from key, value pairs (values: String, Number, Boolean or JsonElement). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v == null ? "" : v.toString()));
        }
        return o;
    }

    static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonObject msg(String text) { return o("msg", text); }
    static JsonObject ok(JsonElement data) { return o("RESULT", "OK", "DATA", data); }
    /** The array-of-msg family: {"RESULT":"OK","DATA":[{"msg":text}]}. */
    static JsonObject okMsg(String text) { return ok(list(msg(text))); }
    /** For the screens that read RESULT alone: OK when done, ERROR with the reason otherwise. */
    static JsonObject result(String error, String done) {
        return o("RESULT", error == null ? "OK" : "ERROR", "DATA", list(msg(error == null ? done : error)));
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    JsonObject jobJson(Job j) {
        JsonObject o = new JsonObject();
        for (String k : JOB_KEYS) o.addProperty(k, j.g(k));
        for (int i = 1; i <= 8; i++) for (String k : new String[]{"via_address", "passenger", "mobile"}) o.addProperty(k + i, j.g(k + i));
        for (Map.Entry<String, String> e : j.entrySet()) if (!e.getKey().equals("sign_img")) o.addProperty(e.getKey(), e.getValue());
        if (j.g("via_address").isEmpty()) o.addProperty("via_address", j.g("via_address1"));
        o.add("product_details", j.products.deepCopy());
        return o;
    }

    // ---------------------------------------------------------------- values

    static String day(int plus) { return LocalDate.now().plusDays(plus).format(DAY); }
    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.US)); }

    /** Reads dd MMM yyyy (any case, US or UK month names), dd-MM-yyyy or yyyy-MM-dd; null if none fits. */
    static LocalDate parseDay(String s) {
        for (String f : new String[]{"d MMM yyyy", "d MMMM yyyy", "d-M-yyyy", "yyyy-M-d"})
            for (Locale l : new Locale[]{Locale.US, Locale.UK, Locale.getDefault()})
                try {
                    return LocalDate.parse(s.trim(), new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(f).toFormatter(l));
                } catch (Exception ignored) { }
        return null;
    }

    static double num(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return Double.NaN; }
    }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    /** One more than the highest numeric value of the key among the records. */
    static String nextId(Iterable<? extends Rec> recs, String key) {
        long max = 0;
        for (Rec r : recs) if (num(r.g(key)) > max) max = (long) num(r.g(key));
        return String.valueOf(max + 1);
    }

    static boolean hasItem(String commaList, String item) {
        return Arrays.asList(commaList.split("\\s*,\\s*")).contains(item);
    }

    static String addItem(String commaList, String item) {
        return hasItem(commaList, item) ? commaList : commaList.isEmpty() ? item : commaList + "," + item;
    }

    boolean sameOffice(String a, String b) { return norm(a).equals(norm(b)); }

    /** The driver named by the parameter, if he belongs to the office named in the request. */
    Rec drv(P p, String key) {
        Rec d = drivers.get(p.s(key));
        return d != null && sameOffice(d.g("office"), p.s("office_name")) ? d : null;
    }

    /** The job named by job_id, if it belongs to the office named in the request. */
    Job job(P p) {
        Job j = jobs.get(p.s("job_id"));
        return j != null && sameOffice(j.g("office"), p.s("office_name")) ? j : null;
    }

    static boolean acceptedBy(Job j, Rec d) {
        return j != null && d != null && j.g("job_status").equals("Accepted") && j.g("driver_id").equals(d.g("driver_id"));
    }

    /** A New job the driver may see and take: offered to him or to nobody, and not refused by him. */
    static boolean offeredTo(Job j, Rec d) {
        return j.g("job_status").equals("New") && (j.g("driver_id").isEmpty() || j.g("driver_id").equals(d.g("driver_id")))
                && !hasItem(j.g("rejected_by"), d.g("driver_id"));
    }

    /** The date a completed job counts on. */
    static LocalDate doneOn(Job j) {
        return parseDay(j.g("completed_date").isEmpty() ? j.g("job_date") : j.g("completed_date"));
    }

    List<Job> completed(Rec d, LocalDate from, LocalDate to) {
        List<Job> out = new ArrayList<>();
        for (Job j : jobs.values()) {
            LocalDate on = doneOn(j);
            if (j.g("job_status").equals("Completed") && j.g("driver_id").equals(d.g("driver_id")) && on != null
                    && !on.isBefore(from) && !on.isAfter(to)) out.add(j);
        }
        return out;
    }

    static boolean cash(Job j) { return j.g("payment_type").equalsIgnoreCase("cash"); }

    static double earned(Job j) {
        double v = num(j.g("fare").isEmpty() ? j.g("total_price") : j.g("fare"));
        return Double.isNaN(v) ? 0 : v;
    }

    String accept(Job j, Rec d, P p) {
        if (j == null || d == null) return "Job not found";
        if (acceptedBy(j, d)) return "Job Accepted";
        if (j.g("job_status").equals("Accepted")) return "Job already accepted";
        if (!offeredTo(j, d)) return "Job is no longer available";
        allocate(j, d);
        j.with("eta", p.s("eta")).with("accepted_lat", p.s("latitude")).with("accepted_lng", p.s("longitude"));
        return "Job Accepted";
    }

    void allocate(Job j, Rec d) {
        j.with("job_status", "Accepted").with("driver_id", d.g("driver_id")).with("dispatch", "1").with("accepted_at", now());
        queue.removeIf(q -> q.g("driver_id").equals(d.g("driver_id")));
    }

    /** One step of an accepted job: sets its dispatch code; null when done, else the reason. */
    String step(Job j, Rec d, String dispatch, String stamp) {
        if (!acceptedBy(j, d)) return "Job not accepted by this driver";
        j.with("dispatch", dispatch).with(stamp, now());
        return null;
    }

    boolean complete(Job j) {
        if (j == null || !j.g("job_status").equals("Accepted")) return j != null && j.g("job_status").equals("Completed");
        j.with("job_status", "Completed").with("dispatch", "3").with("completed_date", day(0)).with("completed_at", now());
        Rec d = drivers.get(j.g("driver_id"));
        if (d != null) d.put("status", "vacant");
        return true;
    }

    Rec pay(String office, String jobId, String method, String amount, String ref, String status) {
        Rec r = new Rec().with("office", office).with("job_id", jobId).with("method", method).with("amount", amount)
                .with("ref", ref).with("status", status).with("created", now());
        payments.add(r);
        Job j = jobs.get(jobId);
        if (j != null) j.with("payment_status", status).with("payment_method", method).with("paid_amount", status.matches("(?i)succe.*|true") ? amount : j.g("paid_amount"));
        return r;
    }

    // ---------------------------------------------------------------- the protocol

    synchronized JsonObject answer(String type, P p, String method, String base) {
        calls.add(type);
        JsonObject office = offices.get(norm(p.s("office_name")));
        String officeName = office == null ? "" : str(office, "name");
        Rec me = drv(p, "driver_id");
        Job j = job(p);
        switch (type) {
            // ----- session and dashboard
            case "driver_login": {
                Rec d = null;
                for (Rec r : drivers.values())
                    if (office != null && sameOffice(r.g("office"), officeName) && r.g("username").equalsIgnoreCase(p.s("username"))
                            && r.g("password").equals(p.get("password"))) d = r;
                if (d == null) return okMsg(office == null ? "Invalid office name" : "Invalid username or password");
                d.with("logged_in", "yes").with("device_token", p.s("device_token")).with("last_login", now());
                return ok(list(o("msg", "Login Success", "driver_id", d.g("driver_id"), "pay_type_change", d.g("pay_type_change"),
                        "phonenumber", str(office, "phone"), "name", d.g("name"), "vehicle_type", d.g("vehicle_type"),
                        "driver_rating", d.g("driver_rating"), "loginid", d.g("loginid"))));
            }
            case "add_device_token_iphone": {
                Rec d = drv(p, "user_id");
                if (d == null) return okMsg("wrong driver");
                d.put("device_token", p.s("device_token"));
                return okMsg("Device token updated");
            }
            case "driver_current_status":
                return me == null ? okMsg("wrong driver") : ok(list(o("driver_status", me.g("status"))));
            case "driver_status_change":
                if (me == null) return okMsg("wrong driver");
                if (p.s("driver_status").isEmpty()) return okMsg("Please select a status");
                me.put("status", p.s("driver_status"));
                return okMsg("Status changed Successfully");
            case "driver_logout":
                if (me == null) return okMsg("wrong driver");
                me.put("logged_in", "no");
                queue.removeIf(q -> q.g("driver_id").equals(me.g("driver_id")));
                return okMsg("Logged Out Successfully");
            case "panic_alert":
                if (me == null) return okMsg("wrong driver");
                me.put("panic_at", now());
                return okMsg("Alert sent");
            case "today_order_stats": {
                if (me == null) return ok(list(o("msg", "wrong driver", "new_orders", "0", "completed_orders", "0", "total_account_orders", "0", "total_cash_orders", "0")));
                int fresh = 0, cashDone = 0;
                for (Job x : jobs.values()) if (sameOffice(x.g("office"), officeName) && !x.g("bidding").equals("yes") && offeredTo(x, me)) fresh++;
                List<Job> done = completed(me, LocalDate.now(), LocalDate.now());
                for (Job x : done) if (cash(x)) cashDone++;
                return ok(list(o("new_orders", "" + fresh, "completed_orders", "" + done.size(),
                        "total_account_orders", "" + (done.size() - cashDone), "total_cash_orders", "" + cashDone)));
            }
            case "driver_earning": {
                LocalDate from = parseDay(p.s("from_date")), to = parseDay(p.s("to_date"));
                if (me == null || from == null || to == null)
                    return ok(o("msg", me == null ? "wrong driver" : "Invalid date", "total_jobs", "0", "todays_earning", "0.00", "cash_earning", "0.00", "card_earning", "0.00"));
                double cashSum = 0, cardSum = 0;
                List<Job> done = completed(me, from, to);
                for (Job x : done) if (cash(x)) cashSum += earned(x); else cardSum += earned(x);
                return ok(o("msg", "success", "total_jobs", "" + done.size(), "todays_earning", money(cashSum + cardSum),
                        "cash_earning", money(cashSum), "card_earning", money(cardSum)));
            }
            case "driver_forgotpass":
                for (Rec r : drivers.values())
                    if (!p.s("email").isEmpty() && r.g("email").equalsIgnoreCase(p.s("email"))) {
                        r.put("password_mailed", now());
                        return okMsg("Username and password sent on your email id.");
                    }
                return okMsg("Email id not found.");
            case "driver_changepass":
                for (Rec r : drivers.values())
                    if (office != null && sameOffice(r.g("office"), officeName) && r.g("username").equalsIgnoreCase(p.s("username"))
                            && r.g("password").equals(p.get("oldpassword"))) {
                        if (p.s("newpassword").isEmpty()) return okMsg("New password is empty.");
                        r.put("password", p.get("newpassword"));
                        return okMsg("Your password change successfully");
                    }
                return okMsg("Invalid username or old password.");
            case "expire_driver": {
                if (me == null) return ok(o("msg", "wrong driver", "driver_id", p.s("driver_id")));
                JsonObject o = o("msg", "success", "driver_id", me.g("driver_id"));
                boolean any = false;
                for (String k : EXPIRY_KEYS) {
                    LocalDate due = parseDay(me.g(k));
                    boolean soon = due != null && !due.isAfter(LocalDate.now().plusDays(30));
                    o.addProperty(k, soon ? me.g(k) : "");
                    any |= soon;
                }
                if (!any) o.addProperty("msg", "No Record Founded");
                return ok(o);
            }
            case "driver_queue_status": {
                JsonArray plots = new JsonArray();
                if (office != null)
                    for (JsonElement e : office.getAsJsonArray("plots")) {
                        String plot = str(e.getAsJsonObject(), "plot_name");
                        List<Rec> waiting = new ArrayList<>();
                        for (Rec q : queue) if (sameOffice(q.g("office"), officeName) && q.g("plot_name").equals(plot)) waiting.add(q);
                        waiting.sort((a, b) -> Long.compare(Long.parseLong(a.g("since")), Long.parseLong(b.g("since"))));
                        JsonArray items = new JsonArray();
                        for (Rec q : waiting) {
                            Rec d = drivers.get(q.g("driver_id"));
                            String status = d == null ? "" : d.g("status");
                            items.add(o("username", d == null ? "" : d.g("name"), "driver_id", q.g("driver_id"), "queue_pos", "" + (items.size() + 1),
                                    "waiting_since", (System.currentTimeMillis() - Long.parseLong(q.g("since"))) / 60_000 + " min",
                                    "color", status.equals("vacant") ? "#006600" : status.equals("onbreak") ? "#FF9900" : "#999999", "image", ""));
                        }
                        plots.add(o("plot_name", plot, "color", str(e.getAsJsonObject(), "color"), "queue", items));
                    }
                return ok(plots);
            }

            // ----- jobs
            case "driver_job_details": {
                JsonArray out = new JsonArray();
                if (me != null)
                    for (Job x : jobs.values()) {
                        boolean mine = x.g("driver_id").equals(me.g("driver_id"));
                        if (sameOffice(x.g("office"), officeName) && (offeredTo(x, me) && !x.g("bidding").equals("yes")
                                || mine && (x.g("job_status").equals("Accepted") || x.g("job_status").equals("Completed")))) out.add(jobJson(x));
                    }
                return ok(out);
            }
            case "driver_booking_summary":
                return ok(j == null ? msg("No Record Founded") : jobJson(j));
            case "driver_accept_booking":
            case "driver_job_accept":
            case "driver_accept_from_cust":
                return okMsg(accept(j, me, p));
            case "driver_job_reject":
                if (j == null || me == null) return okMsg("Job not found");
                if (hasItem(j.g("rejected_by"), me.g("driver_id"))) return okMsg("Job rejected");
                if (!offeredTo(j, me)) return okMsg("Job can not be rejected");
                j.put("rejected_by", addItem(j.g("rejected_by"), me.g("driver_id")));
                if (j.g("driver_id").equals(me.g("driver_id"))) j.put("driver_id", "");
                return okMsg("Job rejected");
            case "driver_job_NoShow": {
                Rec d = me != null ? me : drv(p, "driver id");
                if (j == null || d == null) return okMsg("Job not found");
                if (!acceptedBy(j, d) && !offeredTo(j, d)) return okMsg("Job can not be marked no show");
                j.with("job_status", "NoShow").with("noshow_at", now());
                return okMsg("Job marked as no show");
            }
            case "driver_status_onroute":
                return result(step(j, me, "4", "onroute_at"), "Status changed Successfully");
            case "driver_status_arrived": {
                String refused = step(j, me, "0", "arrived_at");
                // the app tells the driver that arriving marks every via not yet ticked as arrived
                if (refused == null) for (int i = 1; i <= 8; i++) if (!j.g("via_address" + i).isEmpty()) j.put("via" + i + "_arrived", "yes");
                return result(refused, "Status changed Successfully");
            }
            case "driver_status_pickedup":
                return result(step(j, me, "2", "pickedup_at"), "Status changed Successfully");
            case "via_arrived": {
                int n = (int) num(p.s("via_no").replaceAll("\\D", ""));
                if (!acceptedBy(j, me)) return result("Job not accepted by this driver", null);
                if (n < 1 || n > 8 || j.g("via_address" + n).isEmpty()) return result("No such via", null);
                j.put("via" + n + "_arrived", "yes");
                return result(null, "Via " + n + " arrived");
            }
            case "driver_job_cancel":
                if (j != null && me != null && j.g("job_status").equals("Cancelled") && j.g("driver_id").equals(me.g("driver_id")))
                    return okMsg("Job Cancelled");
                if (!acceptedBy(j, me)) return okMsg("Job can not be cancelled");
                j.with("job_status", "Cancelled").with("cancelled_at", now());
                return okMsg("Job Cancelled");
            case "driver_status_completed":
                if (j == null || me == null || !j.g("driver_id").equals(me.g("driver_id")) || !complete(j))
                    return ok(msg("Job can not be completed"));
                return ok(msg("Job Completed Successfully"));
            case "driver_job_complete": {
                boolean done = me != null && j != null && j.g("driver_id").equals(me.g("driver_id")) && complete(j);
                if (done && !p.s("sign_img").isEmpty()) j.put("sign_img", method.equals("POST") ? dec(p.s("sign_img")) : p.s("sign_img"));
                JsonObject m = msg(done ? "Job Completed" : "Job can not be completed");
                return ok(method.equals("POST") ? m : list(m));
            }
            case "update_job_comments":
                if (j == null || me == null || !j.g("driver_id").equals(me.g("driver_id"))) return okMsg("Job not found");
                j.put("comments", p.s("comment"));
                return okMsg("Comments updated");
            case "default_custom_sms": {
                String text = office == null ? "" : str(office.getAsJsonObject("sms"), p.s("id"));
                if (text.isEmpty()) return ok(new JsonArray());
                for (String k : new String[]{"name", "pickup", "destination", "job_id", "caller"}) text = text.replace("{" + k + "}", j == null ? "" : j.g(k));
                return okMsg(text.replace("{phone}", str(office, "phone")));
            }
            case "return_link":
                return ok(new JsonPrimitive(office == null ? "" : str(office, "return_link").replace("{base}", base)
                        .replace("{lat}", p.s("latitude")).replace("{lng}", p.s("longitude"))));
            case "driver_makebooking": {
                if (me == null) return okMsg("wrong driver");
                if (p.s("pickup").isEmpty()) return okMsg("Please enter pickup address");
                Job b = new Job();
                b.with("job_id", nextId(jobs.values(), "job_id")).with("office", officeName).with("urgent_job", "no").with("source", "driver");
                for (String k : ("job_date job_time vehicle_type name fare pickup destination note extras flight_no caller gratuity car_park"
                        + " wttime luggage hand_luggage otherref incentive_val calc_value num_of_people stop1 stop2 stop3 bookingfees meter"
                        + " vehicle_chair payment_r child_seat operator_id").split(" ")) b.put(k, p.s(k));
                b.with("mobile", p.s("mobile_no")).with("via_address1", p.s("via_address")).with("payment_type", p.s("job_type"))
                        .with("total_price", p.s("fare")).with("sub_total", p.s("fare"));
                for (JsonElement v : office.getAsJsonArray("vehicles"))
                    if (str(v.getAsJsonObject(), "type").equals(p.s("vehicle_type"))) b.put("vehicle_id", str(v.getAsJsonObject(), "id"));
                // the app sends DontAssign "yes" when its cbDriverAssign box (the booking is the driver's own) is ticked
                if (p.s("DontAssign").equalsIgnoreCase("yes")) b.with("job_status", "Accepted").with("driver_id", me.g("driver_id")).with("dispatch", "1");
                else b.with("job_status", "New").with("driver_id", "").with("dispatch", "");
                locate(b);
                jobs.put(b.g("job_id"), b);
                return okMsg("Booking created");
            }

            // ----- payments
            case "payment_type_check":
                return ok(o("payment_type", str(office, "payment_type"), "public_key", str(office, "public_key"),
                        "private_key", str(office, "private_key")));
            case "generate_token":
                return ok(o("token", str(office, "braintree_token")));
            case "payment_method_nonce": {
                boolean paid = office != null && !p.s("payment_method_nonce").isEmpty() && num(p.s("amount")) > 0;
                pay(officeName, "", "braintree", p.s("amount"), p.s("payment_method_nonce"), "" + paid);
                return ok(o("success", paid));
            }
            case "worldpay_payment_nonce_andorid": {
                String status = j != null && !p.s("token").isEmpty() && num(p.s("amount")) > 0 ? "SUCCESS" : "FAILED";
                pay(officeName, p.s("job_id"), "worldpay", p.s("amount"), p.s("token"), status);
                return ok(o("payment_status", status));
            }
            case "stripe_payment": {
                String status = j != null && p.s("stripeToken").startsWith("tok_") && num(p.s("amount")) > 0 ? "succeeded" : "failed";
                pay(officeName, p.s("job_id"), "stripe", p.s("amount"), p.s("stripeToken"), status);
                return ok(o("payment_status", status));
            }
            case "get_google_key": {
                String key = str(office != null ? office : offices.values().iterator().next(), "google_key");
                return o("RESULT", "OK", "link", key, "DATA", o("link", key));
            }

            // ----- meter and vehicles
            case "vehicle_type": {
                JsonArray out = list(o("id", "0", "type", "Select vehicle type"));
                for (String k : VEHICLE_KEYS) out.get(0).getAsJsonObject().addProperty(k, k.equals("id") ? "0" : k.equals("type") ? "Select vehicle type" : "");
                if (office != null)
                    for (JsonElement v : office.getAsJsonArray("vehicles")) {
                        JsonObject x = new JsonObject();
                        for (String k : VEHICLE_KEYS) x.addProperty(k, str(v.getAsJsonObject(), k));
                        out.add(x);
                    }
                return ok(out);
            }
            case "vehicles_meter_set": {
                if (office == null) return o("RESULT", "error msg", "DATA", new JsonArray(), "Miles", new JsonArray());
                JsonObject tariffs = office.getAsJsonObject("tariffs");
                String vt = p.s("vehicle_type");
                for (JsonElement v : office.getAsJsonArray("vehicles"))
                    if (vt.isEmpty() && str(v.getAsJsonObject(), "id").equals(p.s("vehicle_id"))) vt = str(v.getAsJsonObject(), "type");
                if (!tariffs.has(vt) && j != null) vt = j.g("vehicle_type");
                JsonObject t = tariffs.has(vt) ? tariffs.getAsJsonObject(vt) : tariffs.entrySet().iterator().next().getValue().getAsJsonObject();
                JsonObject price = o("minimun_price", str(t, "minimun_price"), "minimum_price", str(t, "minimun_price"), "waiting_charges", str(t, "waiting_charges"));
                return o("RESULT", "OK", "DATA", list(price, price.deepCopy()), "Miles", t.getAsJsonArray("miles").deepCopy());
            }
            case "updatemeterfare": {
                double fare = num(p.s("fare"));
                if (j == null) return okMsg("Job not found");
                if (Double.isNaN(fare)) return okMsg("Invalid fare");
                for (String k : new String[]{"extras", "discount", "waitcharge", "wttime_val"}) j.put(k, p.s(k));
                j.with("fare", money(fare)).with("total_price", money(fare)).with("dispatch", "2");
                return okMsg("Fare updated");
            }
            case "driver_soon_clear":
                if (me == null) return ok(msg("wrong driver"));
                me.with("soon_to_clear", "yes").with("soon_to_clear_at", now());
                return ok(msg("Office notified"));

            // ----- bidding
            case "biddinglist": {
                JsonArray out = new JsonArray();
                for (Job x : jobs.values()) {
                    if (!sameOffice(x.g("office"), officeName) || !x.g("bidding").equals("yes") || !x.g("job_status").equals("New") || !x.g("driver_id").isEmpty()) continue;
                    double high = 0;
                    for (Rec b : bids) if (b.g("job_id").equals(x.g("job_id"))) high = Math.max(high, num(b.g("amount")));
                    JsonObject row = o("highest_bid_till_now", money(high));
                    for (String k : new String[]{"job_id", "pickup", "destination", "job_date", "job_time", "min_bid_price", "banned_driver",
                            "Enable Bidding", "vehicle_type", "flight_no", "comments"}) row.addProperty(k, x.g(k));
                    out.add(row);
                }
                return ok(out);
            }
            case "BiddingViewCheck": {
                if (me == null) return okMsg("wrong driver");
                int n = 0;
                for (String id : p.s("job_id").split(",")) {
                    Job x = jobs.get(id.trim());
                    if (x != null && sameOffice(x.g("office"), officeName)) { x.put("viewed_by", addItem(x.g("viewed_by"), me.g("driver_id"))); n++; }
                }
                return okMsg(n + " jobs viewed");
            }
            case "AcceptDriverBidEntry": {
                if (me == null) return ok(new JsonPrimitive("wrong driver"));
                if (j == null || !j.g("bidding").equals("yes") || !j.g("job_status").equals("New") || !j.g("driver_id").isEmpty())
                    return ok(new JsonPrimitive("This job is no longer open for bidding"));
                if (!j.g("Enable Bidding").equalsIgnoreCase("yes")) return ok(new JsonPrimitive("Bidding is not allowed on this job"));
                if (hasItem(j.g("banned_driver"), me.g("driver_id"))) return ok(new JsonPrimitive("You are not allowed to bid on this job"));
                double bid = num(p.s("bid"));
                if (Double.isNaN(bid) || bid <= 0) return ok(new JsonPrimitive("Please enter a valid bid"));
                bids.add(new Rec().with("job_id", j.g("job_id")).with("driver_id", me.g("driver_id")).with("amount", money(bid)).with("created", now()));
                if (bid > num(j.g("min_bid_price"))) return ok(new JsonPrimitive("Bid Inserted"));
                allocate(j, me);
                j.with("fare", money(bid)).with("total_price", money(bid));
                return ok(new JsonPrimitive("Your bid has been accepted and job allocated."));
            }

            // ----- location
            case "driver_location": {
                Rec d = drivers.get(p.s("driver_id"));
                if (d == null || Double.isNaN(num(p.s("latitude"))) || Double.isNaN(num(p.s("longitude"))))
                    return o("RESULT", "ERROR", "DATA", msg(d == null ? "wrong driver" : "Invalid position"));
                d.with("lat", p.s("latitude")).with("lng", p.s("longitude")).with("speed", p.s("speed")).with("last_seen", now());
                return ok(msg("Location updated"));
            }
            case "update_driver_loc":
                if (me == null) return ok(new JsonPrimitive("wrong driver"));
                if (Double.isNaN(num(p.s("latitude"))) || Double.isNaN(num(p.s("longitude")))) return ok(new JsonPrimitive("Invalid position"));
                me.with("lat", p.s("latitude")).with("lng", p.s("longitude")).with("last_seen", now());
                return ok(new JsonPrimitive("Location updated"));
            case "Locationservicewarning": {
                Rec d = drivers.get(p.s("driver_id"));
                if (d == null) return o("RESULT", "ERROR", "DATA", msg("wrong driver"));
                d.put("gps_warning_at", now());
                return ok(msg("Warning recorded"));
            }

            // ----- messages
            case "msg_transaction_list_driver": {
                JsonArray out = new JsonArray();
                if (me != null)
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        Rec m = messages.get(i);
                        if (m.g("driver_id").equals(me.g("driver_id")) && sameOffice(m.g("office"), officeName))
                            out.add(o("id", m.g("id"), "msg_text", m.g("msg_text"), "to_type", m.g("to_type"),
                                    "from_type", m.g("from_type"), "msg_date", m.g("msg_date")));
                    }
                return ok(out);
            }
            case "messages": {
                JsonArray out = new JsonArray();
                if (office != null) for (JsonElement e : office.getAsJsonArray("messages")) out.add(o("id", "" + (out.size() + 1), "msg_text", e.getAsString()));
                return ok(out);
            }
            case "msg_transaction_to_operator": {
                Rec d = drv(p, "from_user_id");
                String text = p.s("msg_text").replace("\\n", "\n").trim();
                if (d == null) return okMsg("wrong driver");
                if (text.isEmpty()) return okMsg("Please enter a message");
                messages.add(new Rec().with("id", nextId(messages, "id")).with("office", officeName).with("driver_id", d.g("driver_id"))
                        .with("to_type", "Operator").with("from_type", "Driver").with("msg_text", text).with("msg_date", now()));
                return okMsg("Message sent Successfully");
            }
            case "msg_delete":
                for (Rec m : messages)
                    if (m.g("id").equals(p.s("msg_id")) && sameOffice(m.g("office"), officeName)) {
                        messages.remove(m);
                        return okMsg("Message deleted");
                    }
                return okMsg("Message not found");

            // ----- expenses
            case "driver_expense_list_android": {
                LocalDate from = parseDay(p.s("from_date")), to = parseDay(p.s("to_date"));
                JsonArray out = new JsonArray();
                double total = 0;
                List<Rec> found = new ArrayList<>();
                if (me != null)
                    for (Rec e : expenses) {
                        LocalDate on = parseDay(e.g("expense_date"));
                        if (e.g("driver_id").equals(me.g("driver_id")) && on != null && (from == null || !on.isBefore(from)) && (to == null || !on.isAfter(to)))
                            found.add(e);
                    }
                found.sort((a, b) -> (parseDay(a.g("expense_date")) + a.g("expense_time")).compareTo(parseDay(b.g("expense_date")) + b.g("expense_time")));
                for (Rec e : found) {
                    JsonObject x = o("id", e.g("id"), "expense_attachment", e.g("expense_attachment"));
                    for (String k : EXPENSE_KEYS) x.addProperty(k, e.g(k));
                    out.add(x);
                    total += Math.max(0, num(e.g("expense_amount")));
                }
                return o("RESULT", "OK", "DATA", out, "totalexpense", money(total));
            }
            case "create_driver_expense": {
                String error = me == null ? "wrong driver" : p.s("expense_name").isEmpty() ? "Please enter expense name"
                        : !(num(p.s("expense_amount")) > 0) ? "Please enter a valid amount"
                        : parseDay(p.s("expense_date")) == null ? "Please enter a valid date" : null;
                if (error != null) return o("RESULT", "ERROR", "DATA", new JsonArray(), "msg", error);
                Rec e = new Rec().with("id", nextId(expenses, "id")).with("office", officeName).with("driver_id", me.g("driver_id"));
                for (String k : EXPENSE_KEYS) e.put(k, p.s(k));
                e.put("expense_amount", money(num(p.s("expense_amount"))));
                e.put("expense_date", parseDay(p.s("expense_date")).format(DAY));
                Matcher hm = Pattern.compile("(\\d{1,2}):(\\d{1,2})").matcher(p.s("expense_time"));
                if (hm.matches()) e.put("expense_time", String.format("%02d:%02d", Integer.parseInt(hm.group(1)), Integer.parseInt(hm.group(2))));
                byte[] photo = p.files.get("expense_attachment");
                if (photo != null && photo.length > 0) {
                    uploads.put("expense" + e.g("id") + ".png", photo);
                    e.put("expense_attachment", base + "/uploads/expense" + e.g("id") + ".png");
                } else e.put("expense_attachment", p.s("expense_attachment"));
                expenses.add(e);
                return o("RESULT", "OK", "DATA", new JsonArray(), "msg", "Expense added successfully");
            }
            default:
                return o("RESULT", "ERROR", "DATA", list(msg("Unknown type: " + type)));
        }
    }

    // ---------------------------------------------------------------- Google Directions

    /** routes[0].legs[0] with the straight-line (haversine) distance between the two addresses' seeded coordinates. */
    synchronized JsonObject directions(P p) {
        // No key parameter is read, so every request is answered, whereas Google Directions
        // refuses a request that lacks a valid API key.
        calls.add("directions");
        double[] a = where(p.s("origin")), b = where(p.s("destination"));
        // An address that is not a seeded place, not a job's pickup or destination and not literal
        // "lat,lng" gives NOT_FOUND, unlike Google, which geocodes free-form address text.
        if (a == null || b == null) return o("status", "NOT_FOUND", "routes", new JsonArray());
        // The distance is the straight great-circle (haversine) distance on a sphere of radius
        // 6,371 km, unlike Google, which measures along the road route. The time is that distance
        // at a flat speed, so 5 miles gives 5 / 25 * 3600 = 720 s, shown as "12 mins".
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]), dLa = la2 - la1, dLo = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        double meters = 2 * 6_371_000 * Math.asin(Math.sqrt(h)), miles = meters / 1609.344;
        long secs = Math.round(miles / 25 * 3600);  // 25 mph through town
        // Only origin and destination are read, so waypoints never add legs as they do at Google.
        // The distance text is always in miles. The leg has no steps, start_location or
        // end_location, and the route has no overview_polyline. The start and end addresses echo
        // the request text instead of Google's geocoded addresses.
        JsonObject leg = o("distance", o("text", String.format(Locale.US, "%.1f mi", miles), "value", Math.round(meters)),
                "duration", o("text", Math.max(1, secs / 60) + " mins", "value", secs),
                "start_address", p.s("origin"), "end_address", p.s("destination"));
        return o("status", "OK", "routes", list(o("summary", "", "legs", list(leg))));
    }

    /** An address's coordinates: a seeded place, a job's pickup or destination, or literal "lat,lng". */
    double[] where(String address) {
        String k = norm(address);
        if (places.containsKey(k)) return places.get(k);
        for (Job j : jobs.values()) {
            if (norm(j.g("pickup")).equals(k) && !Double.isNaN(num(j.g("pickup_lat")))) return new double[]{num(j.g("pickup_lat")), num(j.g("pickup_long"))};
            if (norm(j.g("destination")).equals(k) && !Double.isNaN(num(j.g("dropoff_lat")))) return new double[]{num(j.g("dropoff_lat")), num(j.g("dropoff_long"))};
        }
        Matcher m = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*").matcher(address);
        return m.matches() ? new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))} : null;
    }
}
