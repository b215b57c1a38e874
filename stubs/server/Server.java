// Stand-in for the app's content server (the addresses in httputils/TheNote): JDK HttpServer and Gson on
// 127.0.0.1, answering the app's enciphered form posts from the seed catalogue in seed.json and the state it
// keeps in memory; it also serves covers and chapter pages (solid-colour PNGs) and novel chapters (novels/).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {
    static final Gson GSON = new Gson();
    static final int PAGE = 18;
    static final Comparator<Title> BY_CLICKS = Comparator.comparingInt(t -> -t.click);

    static class Title { int id, type, click, chapters, free, price; double rate; boolean finished; String name, author, intro, updated; String[] tags; }
    static class Option { int value, price, give; String text, info; }
    static class Task { int taskid, type; String task_name, intro, check; }
    static class Adv { String advid, url, adv_image; int size, type; }
    static class User { String uid, code, username, password, phone, viptime, signed, read; int gold, streak, obtain; List<Integer> shelf = new ArrayList<>(), bought = new ArrayList<>(); }
    static class Review { int id, title; String uid, text, created_at; Set<String> likes = ConcurrentHashMap.newKeySet(); }
    static class Seed { String qq, wx; String[] categories; int[] banners, signs; List<Title> titles; List<Adv> ads; List<Option> gold, vip; List<Task> day, novice; List<User> accounts; }

    final Seed seed;
    final HttpServer http;
    final String base;
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, Integer> advpv = new ConcurrentHashMap<>();
    final Map<Integer, String[]> novels = new HashMap<>();
    final List<Review> reviews = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>(), orders = new CopyOnWriteArrayList<>();
    final Random random = new Random();
    /** When set, pay orders are answered with a pay page address (state 1) instead of the SDK's fields. */
    public volatile boolean payPage;
    /** When set, every /client/ request is answered 503, as an unreachable server would fail it. */
    public volatile boolean down;

    Server(int port) throws IOException {
        seed = GSON.fromJson(new InputStreamReader(Server.class.getResourceAsStream("seed.json"), UTF_8), Seed.class);
        for (User u : seed.accounts) users.put(u.uid, u);
        for (Title t : seed.titles) if (t.type == 2) {
            novels.put(t.id, new String(Server.class.getResourceAsStream("novels/" + t.id + ".txt").readAllBytes(), UTF_8).split("\n---\n"));
            t.chapters = novels.get(t.id).length;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (Adv a : seed.ads) a.adv_image = base + "/cover/adv" + a.advid + ".png";
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one); the app reaches it with -Dqudian.url=base(). */
    public static Server start(int port) throws IOException { return new Server(port); }

    public String base() { return base; }

    /** The last SMS code sent to this phone and not yet used, or null. */
    public String codeFor(String phone) { return codes.get(phone); }

    public List<Map<String, Object>> feedback() { return feedback; }

    public List<Map<String, Object>> orders() { return orders; }

    /** Views recorded per ad id. */
    public Map<String, Integer> advpv() { return advpv; }

    public static void main(String[] args) throws IOException {
        System.out.println("[server] content server stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 4563).base + "/");
    }

    void serve(HttpExchange ex) throws IOException {
        // Repeated slashes (a base address given with a trailing "/") are folded into one; URI would read a leading "//" as an authority.
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/");
        String referer = ex.getRequestHeaders().getFirst("Referer");
        try {
            if (path.startsWith("/cover/")) {
                send(ex, 200, "image/png", png(path, 90, 120));
            } else if ((path.startsWith("/img/") || path.startsWith("/novel/")) && (referer == null || !referer.startsWith(base + "/"))) {
                send(ex, 403, "text/plain", "forbidden".getBytes(UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path, 240, 320));
            } else if (path.startsWith("/novel/")) {
                int cid = Integer.parseInt(path.substring(7).replace(".txt", ""));
                String[] text = novels.getOrDefault(cid / 100, new String[0]);
                if (cid % 100 < 1 || cid % 100 > text.length) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, "text/plain; charset=utf-8", text[cid % 100 - 1].getBytes(UTF_8));
            } else if (path.startsWith("/client/") && down) {
                send(ex, 503, "text/plain", "down".getBytes(UTF_8));
            } else if (path.startsWith("/client/")) {
                String form = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                JsonObject req = new JsonObject();
                for (String kv : (form.isEmpty() ? String.valueOf(ex.getRequestURI().getRawQuery()) : form).split("&")) {
                    if (kv.startsWith("str=") && kv.length() > 4) {
                        req = JsonParser.parseString(FileCryptoUtils.Decrypt(URLDecoder.decode(kv.substring(4), UTF_8))).getAsJsonObject();
                    }
                }
                System.out.println("[server] " + path + " " + req);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(api(path.substring(8), req)).getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    synchronized Object api(String name, JsonObject r) throws Exception {
        User u = users.get(str(r, "uid"));
        Title t = title(num(r, "id"));
        int type = num(r, "type");
        String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
        switch (name) {
            case "user/activate": {
                String code = str(r, "code");
                User d = find(x -> code.equals(x.code));
                return ok(login(d != null ? d : newUser(code)));
            }
            case "user/account_login": {
                User a = find(x -> x.username != null && x.username.equals(str(r, "username")) && str(r, "password").equals(x.password));
                return a == null ? fail("账号或密码错误") : ok(login(a));
            }
            case "user/sendmsg": {
                String phone = str(r, "phone");
                if (!phone.matches("1\\d{10}")) return fail("手机号码不正确");
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                System.out.println("[server] SMS code for " + phone + ": " + codes.get(phone));
                return answer(1, "验证码已发送", null);
            }
            case "user/phone_login": {
                String phone = str(r, "phone");
                if (!codes.remove(phone, str(r, "code"))) return fail("验证码错误");
                User a = find(x -> phone.equals(x.phone));
                if (a == null) {
                    a = u != null && u.username == null ? u : newUser(null);
                    a.phone = phone;
                }
                if (a.username == null) {
                    a.username = phone;
                    a.password = String.format("%06d", random.nextInt(1000000));
                }
                return ok(login(a));
            }
            case "user/bindphone": {
                String phone = str(r, "phone");
                User owner = find(x -> phone.equals(x.phone));
                if (u == null) return fail("用户不存在");
                if (owner != null && owner != u) return fail("该手机号已绑定其他账号");
                if (!codes.remove(phone, str(r, "code"))) return fail("验证码错误");
                u.phone = phone;
                return answer(1, "绑定成功", null);
            }
            case "user/feedback": {
                if (str(r, "content").trim().isEmpty()) return fail("反馈内容不能为空");
                feedback.add(map("uid", str(r, "uid"), "contacts", str(r, "contacts"), "content", str(r, "content")));
                return answer(1, "反馈成功", null);
            }
            case "user/getuserinfo":
                return u == null ? fail("用户不存在") : ok(login(u));
            case "index/index": {
                List<Object> banner = Arrays.stream(seed.banners).mapToObj(this::title).filter(x -> x.type == type)
                        .map(x -> map("id", x.id, "image_url", base + "/cover/banner" + x.id + ".png")).collect(Collectors.toList());
                return ok(map("adv", seed.ads.stream().filter(a -> a.type == type).collect(Collectors.toList()), "banner", banner, "content", List.of(
                        map("title", "人气推荐", "list", cards(of(type).sorted(BY_CLICKS))),
                        map("title", "主编力荐", "list", cards(of(type).sorted(Comparator.comparingDouble(x -> -x.rate)))),
                        map("title", "新书上架", "list", cards(of(type).sorted(Comparator.comparing((Title x) -> x.updated).reversed()))))));
            }
            case "index/rank": {
                int flag = num(r, "flag"), page = Math.max(1, num(r, "page"));
                Comparator<Title> order = flag == 2 ? Comparator.comparingInt(x -> -x.id)
                        : flag == 4 ? Comparator.comparing((Title x) -> x.updated).reversed() : BY_CLICKS;
                // The first page fills the three-place header and twelve rows, later pages eighteen rows.
                return ok(cards(of(type).filter(x -> flag != 3 || x.finished).sorted(order).skip(page == 1 ? 0 : 15 + (page - 2) * PAGE).limit(page == 1 ? 15 : PAGE)));
            }
            case "index/classlist":
                return ok(map("theme_tag", seed.categories));
            case "index/classify": {
                String[] f = (str(r, "flag") + "-0-1").split("-");
                int tag = toInt(f[0]), state = toInt(f[1]), page = Math.max(1, toInt(f[2]));
                return ok(cards(of(type).filter(x -> tag <= 0 || tag >= seed.categories.length || Arrays.asList(x.tags).contains(seed.categories[tag]))
                        .filter(x -> state == 0 || x.finished).filter(x -> matches(x, str(r, "key"))).sorted(BY_CLICKS).skip((page - 1L) * PAGE).limit(PAGE)));
            }
            case "index/search":
                return ok(cards(of(type).filter(x -> matches(x, str(r, "key"))).sorted(BY_CLICKS)));
            case "index/searchlike":
                return ok(cards(of(type).sorted(Comparator.comparingLong((Title x) -> -users.values().stream().filter(v -> v.shelf.contains(x.id)).count()).thenComparing(BY_CLICKS))));
            case "my/myBookrack":
                return u == null ? fail("用户不存在") : ok(cards(u.shelf.stream().map(this::title).filter(x -> x.type == type)));
            case "read/subscribe": {
                if (u == null || t == null) return fail(u == null ? "用户不存在" : "作品不存在");
                boolean removed = u.shelf.remove((Integer) t.id);
                if (!removed) u.shelf.add(0, t.id);
                return answer(1, removed ? "已移出书架" : "已加入书架", null);
            }
            case "read/index": {
                if (t == null) return fail("作品不存在");
                t.click++;
                Map<String, Object> d = card(t);
                d.put("intro", t.intro);
                d.put("is_sub", u != null && u.shelf.contains(t.id) ? 1 : 0);
                d.put("first", chapter(t, 1));
                d.put("like", cards(of(t.type).filter(x -> x != t).sorted(Comparator.comparingLong((Title x) -> -Arrays.stream(x.tags).filter(Arrays.asList(t.tags)::contains).count()).thenComparing(BY_CLICKS)).limit(6)));
                d.put("reviews", reviewsOf(t, u).limit(3).collect(Collectors.toList()));
                d.put("adv", seed.ads);
                return ok(d);
            }
            case "read/reviews":
                return t == null ? fail("作品不存在") : ok(reviewsOf(t, u).skip((Math.max(1, num(r, "page")) - 1L) * PAGE).limit(PAGE).collect(Collectors.toList()));
            case "read/addreview": {
                if (u == null || t == null) return fail(u == null ? "用户不存在" : "作品不存在");
                if (str(r, "text").trim().isEmpty()) return fail("评论内容不能为空");
                Review v = new Review();
                v.id = reviews.size() + 1;
                v.title = t.id;
                v.uid = u.uid;
                v.text = str(r, "text");
                v.created_at = today;
                reviews.add(0, v);
                return answer(1, "评论成功", null);
            }
            case "read/setlike": {
                Review v = reviews.stream().filter(x -> x.id == num(r, "reviewid")).findFirst().orElse(null);
                if (u == null || v == null) return fail(u == null ? "用户不存在" : "评论不存在");
                boolean undone = v.likes.remove(u.uid);
                if (!undone) v.likes.add(u.uid);
                return answer(1, undone ? "已取消点赞" : "点赞成功", null);
            }
            case "read/getlist": {
                if (t == null) return fail("作品不存在");
                // type: 1 free (the grid's free mark), 2 priced and not bought (its pay mark), 0 bought.
                return ok(IntStream.rangeClosed(1, t.chapters).skip((Math.max(1, num(r, "page")) - 1L) * PAGE).limit(PAGE)
                        .mapToObj(n -> map("chapterid", t.id * 100 + n, "name", chapterName(t, n), "type", price(t, n) == 0 ? 1 : u == null || !u.bought.contains(t.id * 100 + n) ? 2 : 0))
                        .collect(Collectors.toList()));
            }
            case "read/view": {
                int cid = num(r, "cid"), n = t == null ? 0 : cid - t.id * 100;
                if (n < 1 || n > t.chapters) return fail("章节不存在");
                int price = price(t, n);
                boolean open = price == 0 || u != null && (u.bought.contains(cid) || vip(u));
                if (!open && u != null && u.gold >= price) {
                    u.gold -= price;
                    u.bought.add(cid);
                    open = true;
                }
                if (open && u != null) u.read = today;
                // pay: 1 readable; otherwise 0 for comics (blurred pages) and 2 for novels (pay wall).
                return ok(map("id", t.id, "name", chapterName(t, n), "gold", price, "sumgold", u == null ? 0 : u.gold,
                        "pay", open ? 1 : t.type == 1 ? 0 : 2, "previd", n > 1 ? cid - 1 : 0, "nextid", n < t.chapters ? cid + 1 : 0,
                        "list", IntStream.rangeClosed(1, t.type == 2 ? 0 : open ? 3 : 1).mapToObj(p -> base + "/img/" + cid + "_" + p + ".png").toArray(String[]::new),
                        "novel_url", open && t.type == 2 ? base + "/novel/" + cid + ".txt" : null));
            }
            case "read/advpv": {
                String advid = str(r, "advid");
                if (seed.ads.stream().noneMatch(a -> a.advid.equals(advid))) return fail("广告不存在");
                return ok(map("advid", advid, "pv", advpv.merge(advid, 1, Integer::sum)));
            }
            case "task/index": {
                if (u == null) return fail("用户不存在");
                int streak = today.equals(u.signed) || yesterday.equals(u.signed) ? u.streak : 0;
                return ok(map("obtain", u.obtain,
                        "signs_list", IntStream.range(0, 7).mapToObj(i -> map("status", i < streak ? 1 : 0, "gold", seed.signs[i])).collect(Collectors.toList()),
                        "day", tasks(seed.day, u, today), "novice", tasks(seed.novice, u, today)));
            }
            case "task/signin": {
                if (u == null) return fail("用户不存在");
                if (today.equals(u.signed)) return fail("今天已经签到过了");
                u.streak = yesterday.equals(u.signed) ? u.streak % 7 + 1 : 1;
                u.signed = today;
                int gold = seed.signs[u.streak - 1];
                u.gold += gold;
                u.obtain += gold;
                return ok(map("gold", gold));
            }
            case "pay/rechargelist":
                return ok(map("like", seed.titles.stream().filter(x -> x.type == 1).sorted(BY_CLICKS).map(x -> map("id", x.id, "name", x.name, "cover", cover(x))).collect(Collectors.toList()),
                        "gold", seed.gold, "vip", seed.vip));
            case "pay/pay": {
                if (u == null) return fail("用户不存在");
                String code = str(r, "code"), paytype = str(r, "paytype");
                Option o = ("vip".equals(code) ? seed.vip : seed.gold).stream().filter(x -> x.value == num(r, "value")).findFirst().orElse(null);
                if (o == null) return fail("充值项不存在");
                String sn = "QD" + System.currentTimeMillis() + orders.size();
                orders.add(map("order_sn", sn, "uid", u.uid, "code", code, "value", o.value, "paytype", paytype, "paid", false));
                if (payPage) return answer(1, "下单成功", map("payurl", base + "/pay/" + sn));
                // Paytype 2 is Alipay (state 3, order string in url); otherwise WeChat prepay fields (state 2).
                if ("2".equals(paytype)) {
                    return answer(3, "下单成功", map("url", "app_id=qudian&out_trade_no=" + sn + "&total_amount=" + o.price + "&subject=" + o.text));
                }
                String nonce = Long.toHexString(random.nextLong()), time = String.valueOf(System.currentTimeMillis() / 1000);
                return answer(2, "下单成功", map("appid", "wx_qudian", "partnerid", "1900000109", "prepayid", "wx" + sn, "packages", "Sign=WXPay",
                        "noncestr", nonce, "timestamp", time, "sign", Integer.toHexString(Objects.hash(sn, nonce, time))));
            }
            default:
                return fail("未知接口");
        }
    }

    Map<String, Object> login(User u) {
        return map("uid", u.uid, "username", u.username, "password", u.password, "isvip", vip(u) ? 1 : 0, "viptime", u.viptime, "price", u.gold,
                "qq", seed.qq, "wx", seed.wx, "whitelist_url", base + "/", "novel_url", base + "/novel/", "share_url", base + "/share/");
    }

    User newUser(String code) {
        User u = new User();
        u.uid = String.valueOf(10001 + users.size());
        u.code = code;
        users.put(u.uid, u);
        return u;
    }

    User find(Predicate<User> p) { return users.values().stream().filter(p).findFirst().orElse(null); }

    Title title(int id) { return seed.titles.stream().filter(t -> t.id == id).findFirst().orElse(null); }

    Stream<Title> of(int type) { return seed.titles.stream().filter(t -> t.type == type); }

    static boolean vip(User u) { return u.viptime != null && u.viptime.compareTo(LocalDate.now().toString()) >= 0; }

    static boolean matches(Title t, String key) { return t.name.contains(key) || t.author.contains(key); }

    static int price(Title t, int n) { return n > t.free ? t.price : 0; }

    static String chapterName(Title t, int n) { return t.type == 1 ? "第" + n + "话" : t.name + " 第" + n + "章"; }

    String cover(Title t) { return base + "/cover/" + t.id + ".png"; }

    Map<String, Object> chapter(Title t, int n) { return map("id", t.id * 100 + n, "name", chapterName(t, n), "title", chapterName(t, n)); }

    /** One title in every list shape the app reads (home, rank, shelf, search, category, recommendations). */
    Map<String, Object> card(Title t) {
        return map("id", t.id, "comicid", t.id, "novelid", t.id, "name", t.name, "author", t.author, "cover", cover(t), "cover_vertical", cover(t),
                "cover_across", cover(t), "theme_tag", t.tags, "rate", t.rate, "click", t.click, "last", t.chapters,
                "lastchapter", chapterName(t, t.chapters), "latestVolume", chapter(t, t.chapters));
    }

    List<Object> cards(Stream<Title> titles) { return titles.map(this::card).collect(Collectors.toList()); }

    Stream<Object> reviewsOf(Title t, User me) {
        return reviews.stream().filter(v -> v.title == t.id).map(v -> {
            User w = users.get(v.uid);
            return map("id", v.id, "username", w.username != null ? w.username : "书友" + w.uid, "cover", base + "/cover/user" + w.uid + ".png",
                    "text", v.text, "created_at", v.created_at, "like", v.likes.size(), "islike", me != null && v.likes.contains(me.uid) ? 1 : 0);
        });
    }

    List<Object> tasks(List<Task> list, User u, String today) {
        return list.stream().map(k -> map("task_name", k.task_name, "intro", k.intro, "type", k.type, "task_cover", base + "/cover/task" + k.taskid + ".png",
                "status", ("signed".equals(k.check) ? today.equals(u.signed) : "read".equals(k.check) ? today.equals(u.read)
                        : "everread".equals(k.check) ? u.read != null : "phone".equals(k.check) && u.phone != null) ? 1 : 0)).collect(Collectors.toList());
    }

    Map<String, Object> ok(Object data) throws Exception { return answer(1, "成功", data); }

    static Map<String, Object> fail(String msg) { return map("state", 0, "msg", msg); }

    static Map<String, Object> answer(int state, String msg, Object data) throws Exception {
        return map("state", state, "msg", msg, "data", data == null ? null : map("str", FileCryptoUtils.Jiami(GSON.toJson(data))));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(JsonObject r, String key) { return r.has(key) && !r.get(key).isJsonNull() ? r.get(key).getAsString() : ""; }

    static int num(JsonObject r, String key) { return toInt(str(r, key)); }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] png(String key, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, key.hashCode() & 0x7f7f7f | 0x808080);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
