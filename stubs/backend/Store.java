/*
 * Keeps users, SMS codes, sources, takes, drivers, cars, messages, feedback, uploads and WeChat
 * tokens in plain lists and maps with no locking of its own, so callers such as Backend hold its
 * lock around each use. Lookups scan the lists in order: user and source throw Fail when nothing
 * matches, which the reply reports as an error, while byMobile and car return null. The bean
 * builders write each record into an ordered map keyed by the app's field names. Along the way
 * they turn vocabulary codes into labels (an unknown code passes through unchanged), region ids
 * into names, and region pairs into distances in km through Regions centres. page copies up to ten
 * items for a 1-based page number, so page 2 of 25 items gives items 10 to 19.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's in-memory data: users, SMS codes, sources, the orders on them, car teams,
 * messages, uploads, feedback; and how each is written into the JSON the app's beans read.
 */
class Store {

    /** Thrown by a handler: the app shows msg (the reply carries an error code). */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static class User {
        int uid;
        String username, password, mobile, nickname, face = "", sex = "", email = "";
        int userType;                       // 0 not chosen, 1 goods owner, 2 car owner
        String status = "0";                // real-name verification: 0 none, 1 submitted, 2 refused, 3 passed
        String yyzzStatus = "0";            // licence verification, same states
        String realname, idnum, pic, yyzzName, yyzzNum, yyzzPic;
        long sauthTime;                     // when the real-name check was last submitted
        String weixinAccount, weixinToken, qqAccount, qqToken;
        String province, city, county, address;
        long created = System.currentTimeMillis();
    }

    /** A goods source (kind 1) or a car source (kind 2). */
    static class Source {
        String orderNo;
        int kind;
        int owner;
        Map<String, String> f = new LinkedHashMap<>();   // the fields as the app sent them
        String state = "1";                 // 1 open, 2 confirmed (in trade), 4 completed
        boolean deleted;
        long created = System.currentTimeMillis();
    }

    /** One user's taking of a goods source or reservation of a car source. */
    static class Take {
        int id;
        Source source;
        int taker;
        String driverId;                    // the team driver sent on a goods source
        int state = 1;                      // 1 taken/reserved, 2 cancelled, 3 confirmed, 4 completed
        boolean hiddenForTaker, hiddenForOwner;
        long created = System.currentTimeMillis();
    }

    static class Driver {
        String idd;
        int owner;
        String carId, name, phone;
    }

    static class Car {
        String id;
        int owner;
        String plate, type, length, from;
    }

    /** kind 1: a fitting source (source set), 2: system, 3: order. */
    static class Msg {
        int uid, kind;
        String title, content;
        Source source;
        boolean read;
        long time = System.currentTimeMillis();
    }

    final Regions regions = new Regions();
    final List<User> users = new ArrayList<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();        // mobile -> last code sent
    final List<Source> sources = new ArrayList<>();
    final List<Take> takes = new ArrayList<>();
    final List<Driver> drivers = new ArrayList<>();
    final List<Car> cars = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();                  // uid, text
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final Map<String, String> wechatTokens = new LinkedHashMap<>();    // access token -> account
    int nextId = 1;

    /** The server's vocabularies: {cg_name, cg_val}. */
    static final String[][] CAR_TYPES = {{"厢式车", "1"}, {"平板车", "2"}, {"高栏车", "3"}, {"冷藏车", "4"}, {"集装箱车", "5"}};
    static final String[][] CAR_LENGTHS = {{"4.2米", "1"}, {"6.8米", "2"}, {"9.6米", "3"}, {"13米", "4"}, {"17.5米", "5"}};
    static final String[][] GOODS_TYPES = {{"普通货物", "1"}, {"冷藏货物", "2"}, {"建材", "3"}, {"家具家电", "4"}, {"机械设备", "5"}};

    static String label(String[][] vocab, String val) {
        for (String[] v : vocab) {
            if (v[1].equals(val)) return v[0];
        }
        return val == null ? "" : val;
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    User user(int uid) {
        for (User u : users) {
            if (u.uid == uid) return u;
        }
        throw new Fail("用户不存在");
    }

    User byMobile(String mobile) {
        for (User u : users) {
            if (mobile != null && mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    Source source(String orderNo) {
        for (Source s : sources) {
            if (s.orderNo.equals(orderNo) && !s.deleted) return s;
        }
        throw new Fail("订单不存在");
    }

    Car car(String id) {
        for (Car c : cars) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    void message(int uid, int kind, String title, String content, Source source) {
        Msg m = new Msg();
        m.uid = uid;
        m.kind = kind;
        m.title = title;
        m.content = content;
        m.source = source;
        msgs.add(m);
    }

    // ---- JSON shapes (keys = the beans' field names) ----

    Map<String, Object> loginBean(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("hashid", Integer.toHexString(("u" + u.uid + u.created).hashCode()));
        m.put("username", u.username);
        m.put("email", u.email);
        m.put("mobile", u.mobile);
        m.put("face", u.face);
        m.put("nickname", u.nickname);
        m.put("user_type", "" + u.userType);
        m.put("status", u.status);
        m.put("yyzz_status", u.yyzzStatus);
        m.put("is_driver", u.userType == 0 ? "0" : "1");    // "0": no user type chosen yet
        return m;
    }

    Map<String, Object> userBean(User u) {
        Map<String, Object> m = loginBean(u);
        m.put("sex", u.sex);
        m.put("weixin_token", u.weixinToken == null ? "" : u.weixinToken);
        m.put("qq_token", u.qqToken == null ? "" : u.qqToken);
        m.put("weixin_account", u.weixinAccount == null ? "" : u.weixinAccount);
        m.put("qq_account", u.qqAccount == null ? "" : u.qqAccount);
        m.put("realname", u.realname == null ? "" : u.realname);
        m.put("province", regions.name(u.province));
        m.put("city", regions.name(u.city));
        m.put("county", regions.name(u.county));
        m.put("address", u.address == null ? "" : u.address);
        m.put("regtime", time(u.created));
        return m;
    }

    String f(Source s, String key) {
        String v = s.f.get(key);
        return v == null ? "" : v;
    }

    double[] start(Source s) {
        return regions.centre(f(s, "scounty"), f(s, "scity"), f(s, "sprovince"));
    }

    double haul(Source s) {
        return Regions.km(start(s), regions.centre(f(s, "ecounty"), f(s, "ecity"), f(s, "eprovince")));
    }

    String car(Source s) {
        return (label(CAR_TYPES, f(s, "car_type")) + " " + label(CAR_LENGTHS, f(s, "car_long")) + " " + f(s, "car_num")).trim();
    }

    String place(Source s, String side) {
        String p = (regions.name(f(s, side + "province")) + " " + regions.name(f(s, side + "city")) + " "
                + regions.name(f(s, side + "county"))).trim();
        String detail = f(s, side.equals("s") ? "start_address" : "end_address");
        return detail.isEmpty() ? p : p + " " + detail;
    }

    int activeTakes(Source s) {
        int n = 0;
        for (Take t : takes) {
            if (t.source == s && t.state != 2) n++;
        }
        return n;
    }

    Take takeOf(Source s, int uid) {
        Take last = null;
        for (Take t : takes) {
            if (t.source == s && t.taker == uid) last = t;
        }
        return last;
    }

    /** A source as OrderBean, seen by viewer; distance from the point, or the haul when null. */
    Map<String, Object> orderBean(Source s, int viewer, double[] from) {
        User owner = user(s.owner);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", s.orderNo);
        for (String k : new String[]{"sprovince", "scity", "scounty", "eprovince", "ecity", "ecounty"}) {
            m.put(k, regions.name(f(s, k)));
        }
        m.put("start_address", f(s, "start_address"));
        m.put("end_address", f(s, "end_address"));
        m.put("distance", from == null ? haul(s) : Regions.km(from, start(s)));
        m.put("car_idnum", f(s, "car_idnum"));
        m.put("start_time", f(s, "start_time"));
        m.put("end_time", f(s, "end_time"));
        m.put("goods_type", label(GOODS_TYPES, f(s, "goods_type")));
        m.put("goods_name", f(s, "goods_name"));
        m.put("car_weight", f(s, "car_weight"));
        m.put("car_weight_unit", f(s, "car_weight_unit"));
        m.put("weight", (f(s, "car_weight") + " " + f(s, "car_weight_unit")).trim());
        m.put("car_type", label(CAR_TYPES, f(s, "car_type")));
        m.put("car_long", label(CAR_LENGTHS, f(s, "car_long")));
        m.put("car_volume", f(s, "car_volume"));
        m.put("car_num", f(s, "car_num"));
        m.put("goods_need_num", f(s, "car_num"));
        m.put("car", car(s));
        m.put("contact", f(s, "contact"));
        m.put("phone", f(s, "phone"));
        m.put("word", f(s, "word"));
        m.put("createtime", time(s.created));
        m.put("nickname", owner.nickname);
        m.put("face", owner.face);
        m.put("type", s.kind == 1 ? "2" : "1");          // 2 an order on a goods source, 1 a reservation of a car
        m.put("status", Integer.parseInt(owner.status));
        m.put("yyzz_status", Integer.parseInt(owner.yyzzStatus));
        m.put("jiedan_num", "" + activeTakes(s));
        m.put("order_type", Integer.parseInt(s.state));
        m.put("order_master", s.owner);
        Take mine = takeOf(s, viewer);
        if (mine != null) {
            m.put("select_type", "" + mine.state);
            m.put("select_mytype", "" + mine.state);
        }
        int can;
        if (mine != null && mine.state == 1) {
            can = 2;                                        // mine, still cancellable
        } else if (s.state.equals("1") && (mine == null || mine.state == 2 || mine.state == 4)) {
            can = 1;                                        // open to take or reserve
        } else {
            can = 0;
        }
        m.put("can_type", can);
        return m;
    }

    /** One of my own sources with the people on it (StateOrderBean). */
    Map<String, Object> stateOrderBean(Source s) {
        User owner = user(s.owner);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", s.orderNo);
        m.put("start_address", place(s, "s"));
        m.put("end_address", place(s, "e"));
        m.put("start_time", f(s, "start_time"));
        m.put("distance", haul(s));
        m.put("goods_type", label(GOODS_TYPES, f(s, "goods_type")));
        m.put("car_weight", f(s, "car_weight"));
        m.put("car_weight_unit", f(s, "car_weight_unit"));
        m.put("weight", (f(s, "car_weight") + " " + f(s, "car_weight_unit")).trim());
        m.put("car_type", label(CAR_TYPES, f(s, "car_type")));
        m.put("car_long", label(CAR_LENGTHS, f(s, "car_long")));
        m.put("goods_need_num", f(s, "car_num"));
        m.put("createtime", time(s.created));
        m.put("nickname", owner.nickname);
        m.put("face", owner.face);
        m.put("status", Integer.parseInt(owner.status));
        m.put("yyzz_status", Integer.parseInt(owner.yyzzStatus));
        m.put("order_type", s.state);
        m.put("type", "" + s.kind);                         // 1 goods source, 2 car source
        m.put("jiedan_num", "" + activeTakes(s));
        // the people now in play: waiting ones while open, then the confirmed, then the completed
        int shown = s.state.equals("1") ? 1 : s.state.equals("2") ? 3 : 4;
        List<Map<String, Object>> people = new ArrayList<>();
        for (Take t : takes) {
            if (t.source == s && t.state == shown) people.add(member(t));
        }
        m.put("people", people);
        m.put("num", people.size());
        return m;
    }

    private Map<String, Object> member(Take t) {
        User u = user(t.taker);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", "" + t.id);
        m.put("order_no", t.source.orderNo);
        m.put("select_id", "" + t.id);
        m.put("select_type", "" + t.state);
        m.put("show_type", "" + t.state);
        m.put("type", "" + t.source.kind);
        String name = u.nickname, phone = u.mobile, plate = "";
        for (Driver d : drivers) {
            if (d.idd.equals(t.driverId)) {
                name = d.name;
                phone = d.phone;
                Car c = car(d.carId);
                plate = c == null ? "" : c.plate;
                m.put("send_car_id", d.carId);
            }
        }
        m.put("createtime", time(t.created));
        m.put("driver_name", name);
        m.put("driver_phone", phone == null ? "" : phone);
        m.put("car_idnum", plate);
        m.put("face", u.face);
        m.put("status", Integer.parseInt(u.status));
        m.put("yyzz_status", Integer.parseInt(u.yyzzStatus));
        return m;
    }

    Map<String, Object> driverBean(Driver d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("idd", d.idd);
        m.put("driver_name", d.name);
        m.put("driver_phone", d.phone);
        Car c = car(d.carId);
        m.put("car_idnum", c == null ? "" : c.plate);
        return m;
    }

    Map<String, Object> carBean(Car c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("car_idnum", c.plate);
        m.put("car_type", label(CAR_TYPES, c.type));
        m.put("car_long", label(CAR_LENGTHS, c.length));
        m.put("car_from", c.from);
        return m;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * 10);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + 10, all.size())));
    }
}
