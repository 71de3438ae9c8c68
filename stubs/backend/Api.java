package backend;

import backend.Store.Car;
import backend.Store.Driver;
import backend.Store.Fail;
import backend.Store.Msg;
import backend.Store.Source;
import backend.Store.Take;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's endpoints: Member/ (UserService), Order/ (OrderService), Selectorder/
 * (SelectorService) and WeChat's two sign-in URLs. hash and time are not checked.
 */
class Api {

    private final Store st;
    private final Backend backend;
    private final Random random = new Random();

    Api(Store st, Backend backend) {
        this.st = st;
        this.backend = backend;
    }

    private static String s(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static int i(Map<String, String> f, String key) {
        try {
            return Integer.parseInt(s(f, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private User me(Map<String, String> f) {
        int uid = i(f, "uid");
        if (uid <= 0) throw new Fail("请先登录");
        return st.user(uid);
    }

    Object handle(String path, Map<String, String> f, Map<String, byte[]> files) {
        switch (path) {
            // ---------------- Member/ ----------------
            case "Member/sendcode.html": return sendCode(f);
            case "Member/uregister.html": {
                String mobile = s(f, "mobile");
                if (st.byMobile(mobile) != null) throw new Fail("该手机号已注册");
                checkCode(mobile, s(f, "checkcode"));
                if (s(f, "password").length() < 6) throw new Fail("密码不能少于6位");
                return st.loginBean(newUser(s(f, "username"), s(f, "password"), mobile, 0));
            }
            case "Member/ulogin.html": {
                String name = s(f, "username");
                User u = st.byMobile(name);
                if (u == null) {
                    for (User x : st.users) {
                        if (name.equals(x.username)) u = x;
                    }
                }
                if (u == null) throw new Fail("用户不存在");
                if (u.password == null || !u.password.equals(s(f, "password"))) throw new Fail("密码错误");
                return st.loginBean(u);
            }
            case "Member/forgetpwd.html": {
                User u = st.byMobile(s(f, "mobile"));
                if (u == null) throw new Fail("用户不存在");
                checkCode(u.mobile, s(f, "checkcode"));
                u.password = newPassword(s(f, "newpwd"), s(f, "repeatpwd"));
                return "";
            }
            case "Member/updatepwd.html": {
                User u = me(f);
                if (u.password == null || !u.password.equals(s(f, "oldpwd"))) throw new Fail("原密码错误");
                u.password = newPassword(s(f, "newpwd"), s(f, "repeatpwd"));
                return "";
            }
            case "Member/save_phone.html": {
                User u = me(f);
                String mobile = s(f, "mobile");
                User other = st.byMobile(mobile);
                if (other != null && other != u) throw new Fail("该手机号已注册");
                checkCode(mobile, s(f, "checkcode"));
                u.mobile = mobile;
                return "";
            }
            case "Member/get_kefu.html": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("kefu_name", "在线客服");
                m.put("kefu_qq", "800012345");
                m.put("kefu_tel", "400-800-1234");
                m.put("kefu_mail", "kefu@app.example");
                return m;
            }
            case "Member/get_usertype.html": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user_type", me(f).userType);
                return m;
            }
            case "Member/utype.html": {
                User u = me(f);
                int type = i(f, "type");
                if (type != 1 && type != 2) throw new Fail("请选择用户类型");
                u.userType = type;
                return st.loginBean(u);
            }
            case "Member/uinfo.html": return st.userBean(me(f));
            case "Member/upnickname.html": {
                if (s(f, "nickname").isEmpty()) throw new Fail("昵称不能为空");
                me(f).nickname = s(f, "nickname");
                return "";
            }
            case "Member/upsex.html": {
                me(f).sex = i(f, "sex") == 1 ? "男" : "女";
                return "";
            }
            case "Member/picture.html": {
                me(f);
                return store(files);
            }
            case "Member/upface.html": {
                User u = me(f);
                u.face = store(files);
                return u.face;
            }
            case "Member/sauth_update.html": {
                User u = me(f);
                int type = i(f, "type");
                boolean licence = type == 2 || type == 3;   // 3: the enterprise form's third-party check
                String state = licence ? u.yyzzStatus : u.status;
                if (state.equals("1")) throw new Fail("认证审核中，请耐心等待");
                if (state.equals("3")) throw new Fail("您已通过认证");
                if (s(f, "pic").isEmpty()) throw new Fail("请上传证件照片");
                if (licence) {
                    u.yyzzName = s(f, "realname");
                    u.yyzzNum = s(f, "identify_num");
                    u.yyzzPic = s(f, "pic");
                    u.yyzzStatus = "1";
                } else {
                    u.realname = s(f, "realname");
                    u.idnum = s(f, "identify_num");
                    u.pic = s(f, "pic");
                    u.status = "1";
                    u.sauthTime = System.currentTimeMillis();
                }
                st.message(u.uid, 2, "认证申请", (licence ? "您的资质认证" : "您的实名认证") + "申请已提交，请耐心等待审核", null);
                return "";
            }
            case "Member/sauth_message.html": {
                User u = me(f);
                String[] desc = {"您尚未提交实名认证", "认证资料审核中，请耐心等待", "认证未通过，请重新提交", "认证已通过"};
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sauth_time", u.sauthTime == 0 ? "" : Store.time(u.sauthTime));
                m.put("desc", desc[Integer.parseInt(u.status)]);
                m.put("real_name", u.realname == null ? "" : u.realname);
                m.put("idnum", u.idnum == null ? "" : u.idnum);
                m.put("phone_num", u.mobile == null ? "" : u.mobile);
                m.put("regtime", Store.time(u.created));
                m.put("kefu_tel", "400-800-1234");
                m.put("sauth_status", u.status);
                return m;
            }
            case "Member/quick_login.html": {
                int type = i(f, "type");
                String token = s(f, "token");
                if (token.isEmpty()) throw new Fail("授权失败");
                for (User u : st.users) {
                    if (token.equals(type == 1 ? u.qqToken : u.weixinToken)) return st.loginBean(u);
                }
                User u = newUser(s(f, "nickname"), null, null, 0);
                u.nickname = s(f, "nickname");
                u.face = s(f, "face");
                String sex = s(f, "sex");
                u.sex = sex.equals("1") ? "男" : sex.equals("2") ? "女" : sex.equals("0") ? "" : sex;
                bind(u, type, s(f, "nickname"), token);
                return st.loginBean(u);
            }
            case "Member/binding.html": {
                User u = me(f);
                String token = s(f, "token");
                if (token.isEmpty()) throw new Fail("授权失败");
                for (User x : st.users) {
                    if (x != u && token.equals(i(f, "type") == 1 ? x.qqToken : x.weixinToken)) {
                        throw new Fail(i(f, "type") == 1 ? "该QQ号已绑定其他账号" : "该微信号已绑定其他账号");
                    }
                }
                bind(u, i(f, "type"), s(f, "account"), token);
                return new ArrayList<String>();
            }
            case "Member/relieve_binding.html": {
                bind(me(f), i(f, "type"), null, null);
                return new ArrayList<String>();
            }
            case "Member/keep_myaddress_num.html": {
                User u = me(f);
                u.province = s(f, "province");
                u.city = s(f, "city");
                u.county = s(f, "county");
                u.address = s(f, "address");
                return "";
            }
            case "Member/commit_feedback.html": {
                User u = me(f);
                if (s(f, "message_content").isEmpty()) throw new Fail("请输入反馈内容");
                st.feedback.add(new String[]{"" + u.uid, s(f, "message_content")});
                return "";
            }
            case "Member/see_no_read.html": return messageTypes(me(f));
            case "Member/count_mymessage.html": {
                User u = me(f);
                int n = 0;
                for (Msg m : st.msgs) {
                    if (m.uid == u.uid && !m.read) n++;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("count", "" + n);
                return m;
            }
            case "Member/set_allread.html": {
                User u = me(f);
                for (Msg m : st.msgs) {
                    if (m.uid == u.uid) m.read = true;
                }
                return "";
            }

            // ---------------- Order/ ----------------
            case "Order/car_type.html": return vocab(Store.CAR_TYPES);
            case "Order/car_length.html": return vocab(Store.CAR_LENGTHS);
            case "Order/goods_type.html": return vocab(Store.GOODS_TYPES);
            case "Order/create_goods.html": return create(f, 1);
            case "Order/create_cars.html": return create(f, 2);
            case "Order/order_detail.html": return st.orderBean(sourceAny(s(f, "order_no")), i(f, "uid"), null);   // a taker still opens his order once its owner deleted the source
            case "Order/goods_list.html": return list(f, 1, null);
            case "Order/cars_list.html": return list(f, 2, null);
            case "Order/goods_area_list.html":
                return list(f, 1, new String[]{s(f, "province"), s(f, "city"), s(f, "county")});
            case "Order/goods_search.html": return list(f, 1, route(f));
            case "Order/cars_search.html": return list(f, 2, route(f));
            case "Order/goods_nearby.html": return nearby(f, 1);
            case "Order/cars_nearby.html": return nearby(f, 2);
            case "Order/my_goods.html": return mine(f, 1);
            case "Order/my_cars.html": return mine(f, 2);
            case "Order/delete_source.html": {
                User u = me(f);
                Source src = st.source(s(f, "order_no"));
                if (i(f, "type") == 2) {
                    for (Take t : st.takes) {
                        if (t.source == src && src.owner == u.uid) t.hiddenForOwner = true;
                    }
                    if (src.owner != u.uid) throw new Fail("订单不存在");
                    src.deleted = src.state.equals("4");
                    return new ArrayList<String>();
                }
                if (src.owner != u.uid) throw new Fail("订单不存在");
                if (src.state.equals("2")) throw new Fail("交易中的订单不能删除");
                src.deleted = true;
                for (Take t : st.takes) {
                    if (t.source == src && t.state == 1) {
                        t.state = 2;
                        st.message(t.taker, 3, "订单取消", "货主已撤销" + what(src) + src.orderNo, null);
                    }
                }
                return new ArrayList<String>();
            }
            case "Order/add_driver.html":
            case "Order/edit_driver.html": {
                User u = me(f);
                Driver d;
                if (path.startsWith("Order/edit")) {
                    d = driver(u, s(f, "driver_id"));
                } else {
                    d = new Driver();
                    d.idd = "" + st.nextId++;
                    d.owner = u.uid;
                }
                Car c = st.car(s(f, "car_id"));
                if (c == null || c.owner != u.uid) throw new Fail("请选择车辆");
                if (s(f, "driver_name").isEmpty()) throw new Fail("请输入司机姓名");
                if (!s(f, "driver_phone").matches("1\\d{10}")) throw new Fail("手机号格式不正确");
                for (Driver x : st.drivers) {
                    if (x != d && x.owner == u.uid && x.phone.equals(s(f, "driver_phone"))) throw new Fail("该司机已存在");
                }
                d.carId = c.id;
                d.name = s(f, "driver_name");
                d.phone = s(f, "driver_phone");
                if (!st.drivers.contains(d)) st.drivers.add(d);
                return new ArrayList<String>();
            }
            case "Order/delete_driver.html": {
                st.drivers.remove(driver(me(f), s(f, "driver_id")));
                return new ArrayList<String>();
            }
            case "Order/add_car.html":
            case "Order/edit_car.html": {
                User u = me(f);
                Car c;
                if (path.startsWith("Order/edit")) {
                    c = st.car(s(f, "car_id"));
                    if (c == null || c.owner != u.uid) throw new Fail("车辆不存在");
                } else {
                    c = new Car();
                    c.id = "" + st.nextId++;
                    c.owner = u.uid;
                }
                String plate = s(f, "car_idnum");
                if (plate.isEmpty()) throw new Fail("请输入车牌号");
                for (Car x : st.cars) {
                    if (x != c && x.plate.equals(plate)) throw new Fail("该车牌号已存在");
                }
                c.plate = plate;
                c.type = s(f, "car_type");
                c.length = s(f, "car_long");
                c.from = s(f, "car_from");
                if (!st.cars.contains(c)) st.cars.add(c);
                return new ArrayList<String>();
            }
            case "Order/delete_car.html": {
                User u = me(f);
                Car c = st.car(s(f, "car_id"));
                if (c == null || c.owner != u.uid) throw new Fail("车辆不存在");
                for (Driver d : st.drivers) {
                    if (c.id.equals(d.carId)) throw new Fail("该车辆已分配给司机" + d.name + "，请先修改司机");
                }
                st.cars.remove(c);
                return new ArrayList<String>();
            }
            case "Order/system_message.html": return texts(me(f), 2, i(f, "page"));
            case "Order/order_message.html": return texts(me(f), 3, i(f, "page"));
            case "Order/goods_message.html": return sourceMessages(me(f), 1, i(f, "page"));
            case "Order/cars_message.html": return sourceMessages(me(f), 2, i(f, "page"));

            // ---------------- Selectorder/ ----------------
            case "Selectorder/take_order.html": {
                User u = me(f);
                Source src = st.source(s(f, "order_no"));
                if (src.kind != 1) throw new Fail("订单不存在");
                Driver d = driver(u, s(f, "driver_id"));
                Take t = take(u, src);
                t.driverId = d.idd;
                st.message(src.owner, 3, "接单通知", "车主" + u.nickname + "接了您的货源" + src.orderNo + "，司机" + d.name + " " + d.phone, null);
                return "";
            }
            case "Selectorder/reserve_car.html": {
                User u = me(f);
                Source src = st.source(s(f, "order_no"));
                if (src.kind != 2) throw new Fail("订单不存在");
                take(u, src);
                st.message(src.owner, 3, "预约通知", "货主" + u.nickname + "预约了您的车源" + src.orderNo + "，联系电话" + nz(u.mobile), null);
                return "";
            }
            case "Selectorder/my_order.html": {
                User u = me(f);
                int state = i(f, "state");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Take t : reversed(st.takes)) {
                    if (t.taker == u.uid && t.state == state && !t.hiddenForTaker) {
                        Map<String, Object> m = st.orderBean(t.source, u.uid, null);
                        m.put("select_type", "" + t.state);
                        m.put("select_mytype", "" + t.state);
                        out.add(m);
                    }
                }
                return Store.page(out, i(f, "page"));
            }
            case "Selectorder/cancel_order.html": {
                User u = me(f);
                Source src = st.source(s(f, "order_no"));
                Take t = st.takeOf(src, u.uid);
                if (t == null || t.state != 1) throw new Fail("该订单不能取消");
                t.state = 2;
                st.message(src.owner, 3, "取消通知", (src.kind == 1 ? "车主" : "货主") + u.nickname + "取消了" + what(src) + src.orderNo, null);
                return new ArrayList<>();
            }
            case "Selectorder/delete_order.html": {
                User u = me(f);
                Source src = sourceAny(s(f, "order_no"));
                boolean any = false;
                for (Take t : st.takes) {
                    if (t.source == src && t.taker == u.uid && ("" + t.state).equals(s(f, "state"))) {
                        if (t.state != 2 && t.state != 4) throw new Fail("进行中的订单不能删除");
                        t.hiddenForTaker = true;
                        any = true;
                    }
                }
                if (!any) throw new Fail("订单不存在");
                return new ArrayList<>();
            }
            case "Selectorder/count_myorder.html": {
                User u = me(f);
                int[] n = new int[5];
                for (Take t : st.takes) {
                    if (t.taker == u.uid && !t.hiddenForTaker) n[t.state]++;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("bespoke", "" + n[1]);
                m.put("cancel", "" + n[2]);
                m.put("confirmed", "" + n[3]);
                m.put("finish", "" + n[4]);
                return m;
            }
            case "Selectorder/pend_order.html": {
                User u = me(f);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Source src : reversed(st.sources)) {
                    if (src.owner == u.uid && !src.deleted && src.state.equals(s(f, "state")) && !hiddenForOwner(src)) {
                        out.add(st.stateOrderBean(src));
                    }
                }
                return Store.page(out, i(f, "page"));
            }
            case "Selectorder/pend_order_detail.html": {
                User u = me(f);
                Source src = sourceAny(s(f, "order_no"));
                if (src.owner != u.uid || src.kind != (i(f, "take_model") == 1 ? 2 : 1)) throw new Fail("订单不存在");
                return st.stateOrderBean(src);
            }
            case "Selectorder/confirm_select.html":
            case "Selectorder/cancel_select.html": {
                Source src = st.source(s(f, "order_no"));
                List<Take> chosen = takes(src, s(f, "select_ids"), 1);
                if (chosen.isEmpty()) throw new Fail("请至少选择一条待选项");
                boolean confirm = path.startsWith("Selectorder/confirm");
                for (Take t : chosen) {
                    t.state = confirm ? 3 : 2;
                    st.message(t.taker, 3, confirm ? "订单确认" : "订单取消",
                            (src.kind == 1 ? "货主" : "车主") + st.user(src.owner).nickname + (confirm ? "确认了" : "取消了")
                                    + what(src) + src.orderNo, null);
                }
                if (confirm) {
                    for (Take t : takes(src, s(f, "all_ids"), 1)) {
                        t.state = 2;
                        st.message(t.taker, 3, "订单取消", what(src) + src.orderNo + "已由其他" + (src.kind == 1 ? "车主" : "货主") + "承运", null);
                    }
                    src.state = "2";
                }
                return new ArrayList<String>();
            }
            case "Selectorder/sure_order.html": {
                Source src = st.source(s(f, "order_no"));
                if (!src.state.equals("2")) throw new Fail("订单尚未确认");
                for (Take t : takes(src, s(f, "select_ids"), 3)) {
                    t.state = 4;
                    st.message(t.taker, 3, "订单完成", what(src) + src.orderNo + "已完成", null);
                }
                src.state = "4";
                return new ArrayList<String>();
            }
            case "Selectorder/team_drivers.html": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Driver d : st.drivers) {
                    if (d.owner == me(f).uid) out.add(st.driverBean(d));
                }
                return out;
            }
            case "Selectorder/team_cars.html": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Car c : st.cars) {
                    if (c.owner == me(f).uid) out.add(st.carBean(c));
                }
                return out;
            }
            default:
                throw new Fail("接口不存在: " + path);
        }
    }

    // ---------------- WeChat's sign-in URLs: the code names the account ----------------

    Object wechat(String path, Map<String, String> q) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (path.endsWith("/sns/oauth2/access_token")) {
            // Any non-empty code is taken as the account name itself and may be used again and
            // again. WeChat instead issues a one-time authorization code after the user consents,
            // rejects a reused or stale code, and also requires appid, secret and grant_type, none
            // of which this stub reads.
            String account = s(q, "code");
            if (account.isEmpty()) {
                m.put("errcode", 40029);
                m.put("errmsg", "invalid code");
                return m;
            }
            String token = "wxat" + Integer.toHexString(random.nextInt()) + st.nextId++;
            st.wechatTokens.put(token, account);
            m.put("access_token", token);
            // WeChat's access token stops working after the 7200 seconds stated here. This code
            // never checks a token's age, so a stored token keeps working for as long as the map
            // holds it.
            m.put("expires_in", 7200);
            m.put("refresh_token", "wxrt" + token);
            // The openid and unionid are both derived only from the account, so any appid gets the
            // same openid. WeChat gives each app its own openid for a user and keeps only the
            // unionid shared across apps under one platform account.
            m.put("openid", "wxo_" + account);
            m.put("scope", "snsapi_userinfo");
            m.put("unionid", "wxu_" + account);
        } else {
            String account = st.wechatTokens.get(s(q, "access_token"));
            if (account == null || !s(q, "openid").equals("wxo_" + account)) {
                m.put("errcode", 40001);
                m.put("errmsg", "invalid credential, access_token is invalid or not latest");
                return m;
            }
            m.put("openid", "wxo_" + account);
            // The profile is fixed apart from the nickname: sex is always 1, the province, city
            // and head image are empty, and the country is CN. WeChat returns the signed-in user's
            // own values for these fields.
            m.put("nickname", account);
            m.put("sex", 1);
            m.put("province", "");
            m.put("city", "");
            m.put("country", "CN");
            m.put("headimgurl", "");
            m.put("privilege", new ArrayList<String>());
            m.put("unionid", "wxu_" + account);
        }
        return m;
    }

    // ---------------- helpers ----------------

    User newUser(String username, String password, String mobile, int userType) {
        User u = new User();
        u.uid = st.nextId++;
        u.username = username;
        u.nickname = username;
        u.password = password;
        u.mobile = mobile;
        u.userType = userType;
        st.users.add(u);
        return u;
    }

    private Object sendCode(Map<String, String> f) {
        String mobile = s(f, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        int type = i(f, "checktype");
        if ((type == 1 || type == 3) && st.byMobile(mobile) != null) throw new Fail("该手机号已注册");
        if (type == 2 && st.byMobile(mobile) == null) throw new Fail("用户不存在");
        st.smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return "";
    }

    private void checkCode(String mobile, String code) {
        String sent = st.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) throw new Fail("验证码错误");
        st.smsCodes.remove(mobile);
    }

    private static String newPassword(String pwd, String repeat) {
        if (pwd.length() < 6) throw new Fail("密码不能少于6位");
        if (!pwd.equals(repeat)) throw new Fail("两次输入的密码不一致");
        return pwd;
    }

    private static void bind(User u, int type, String account, String token) {
        if (type == 1) {
            u.qqAccount = account;
            u.qqToken = token;
        } else {
            u.weixinAccount = account;
            u.weixinToken = token;
        }
    }

    private String store(Map<String, byte[]> files) {
        if (files.isEmpty()) throw new Fail("图片上传失败");
        Map.Entry<String, byte[]> file = files.entrySet().iterator().next();
        String name = file.getKey();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String stored = "f" + st.nextId++ + ext;
        st.uploads.put(stored, file.getValue());
        return backend.url() + "upload/" + stored;
    }

    private static List<Map<String, Object>> vocab(String[][] v) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] x : v) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cg_name", x[0]);
            m.put("cg_val", x[1]);
            out.add(m);
        }
        return out;
    }

    private static final String[] GOODS_FIELDS = {"sprovince", "scity", "scounty", "start_address", "eprovince", "ecity",
            "ecounty", "end_address", "car_type", "car_long", "goods_name", "goods_type", "car_weight", "car_weight_unit",
            "car_volume", "car_num", "start_time", "end_time", "contact", "phone", "word", "is_need_verified"};
    private static final String[] CAR_FIELDS = {"sprovince", "scity", "scounty", "eprovince", "ecity", "ecounty",
            "car_type", "car_long", "car_idnum", "car_weight", "car_weight_unit", "car_volume", "car_num", "start_time",
            "end_time", "contact", "phone", "word", "is_need_verified"};

    private Object create(Map<String, String> f, int kind) {
        User u = me(f);
        if (u.userType != kind) throw new Fail(kind == 1 ? "只有货主可以发布货源" : "只有车主可以发布车源");
        if (!u.status.equals("3")) throw new Fail("您未实名认证，请立即认证");
        if (st.regions.find(s(f, "sprovince")) == null || st.regions.find(s(f, "scity")) == null) throw new Fail("发货地不可为空");
        if (st.regions.find(s(f, "eprovince")) == null || st.regions.find(s(f, "ecity")) == null) throw new Fail("目的地不可为空");
        Source src = new Source();
        src.kind = kind;
        src.owner = u.uid;
        for (String k : kind == 1 ? GOODS_FIELDS : CAR_FIELDS) {
            src.f.put(k, s(f, k));
        }
        for (String k : new String[]{"sprovince", "scity", "scounty", "eprovince", "ecity", "ecounty"}) {
            String level = k.endsWith("province") ? "1" : k.endsWith("city") ? "2" : "3";
            Regions.Region r = st.regions.find(s(f, k), level);   // a place sent by name is kept by its id
            if (r != null) src.f.put(k, r.id);
        }
        src.orderNo = (kind == 1 ? "HY" : "CY") + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
                + String.format("%04d", st.nextId++);
        st.sources.add(src);
        // tell the other side: users of the other type who start from this city (their saved
        // address or one of their open sources)
        for (User x : st.users) {
            if (x.uid == u.uid || x.userType != 3 - kind) continue;
            boolean fits = st.regions.matches(x.city, s(f, "scity")) && x.city != null && !x.city.isEmpty();
            for (Source o : st.sources) {
                if (o.owner == x.uid && !o.deleted && o.state.equals("1") && st.regions.matches(o.f.get("scity"), s(f, "scity"))) {
                    fits = true;
                }
            }
            if (fits) {
                st.message(x.uid, 1, kind == 1 ? "新货源" : "新车源", st.place(src, "s") + " → " + st.place(src, "e")
                        + (kind == 1 ? " " + st.f(src, "goods_name") : " " + st.car(src)), src);
            }
        }
        return src.orderNo;
    }

    private static String[] route(Map<String, String> f) {
        return new String[]{s(f, "sprovince"), s(f, "scity"), s(f, "scounty"), s(f, "eprovince"), s(f, "ecity"), s(f, "ecounty")};
    }

    /** Open sources of one kind, newest first, optionally by start (3) or start and end (6) places. */
    private Object list(Map<String, String> f, int kind, String[] where) {
        String[] keys = {"sprovince", "scity", "scounty", "eprovince", "ecity", "ecounty"};
        List<Map<String, Object>> out = new ArrayList<>();
        for (Source src : reversed(st.sources)) {
            if (src.kind != kind || src.deleted || !src.state.equals("1")) continue;
            boolean ok = true;
            for (int k = 0; where != null && k < where.length; k++) {
                ok &= st.regions.matches(where[k], src.f.get(keys[k]));
            }
            if (ok) out.add(st.orderBean(src, i(f, "uid"), null));
        }
        return Store.page(out, i(f, "page"));
    }

    /** Open sources of one kind within 300 km of the point, nearest first. */
    private Object nearby(Map<String, String> f, int kind) {
        double[] at = Regions.point(s(f, "location"));
        if (at == null) throw new Fail("定位失败，请重新定位");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Source src : reversed(st.sources)) {
            if (src.kind != kind || src.deleted || !src.state.equals("1") || st.start(src) == null) continue;
            Map<String, Object> m = st.orderBean(src, i(f, "uid"), at);
            if ((Double) m.get("distance") <= 300) out.add(m);
        }
        out.sort((a, b) -> Double.compare((Double) a.get("distance"), (Double) b.get("distance")));
        return Store.page(out, i(f, "page"));
    }

    private Object mine(Map<String, String> f, int kind) {
        User u = me(f);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Source src : reversed(st.sources)) {
            if (src.kind == kind && src.owner == u.uid && !src.deleted) out.add(st.orderBean(src, u.uid, null));
        }
        return Store.page(out, i(f, "page"));
    }

    private Take take(User u, Source src) {
        if (src.owner == u.uid) throw new Fail(src.kind == 1 ? "不能接自己的货源" : "不能预约自己的车源");
        if (!src.state.equals("1")) throw new Fail(src.kind == 1 ? "该货源已被接单" : "该车源已被预约");
        Take old = st.takeOf(src, u.uid);
        if (old != null && (old.state == 1 || old.state == 3)) throw new Fail(src.kind == 1 ? "您已接过该单" : "您已预约过该车源");
        if (st.f(src, "is_need_verified").equals("0") && !u.status.equals("3")) {
            throw new Fail(src.kind == 1 ? "该货源只允许实名认证车主接单" : "该车源只允许实名认证货主联系");
        }
        Take t = new Take();
        t.id = st.nextId++;
        t.source = src;
        t.taker = u.uid;
        st.takes.add(t);
        return t;
    }

    private Driver driver(User u, String idd) {
        for (Driver d : st.drivers) {
            if (d.idd.equals(idd) && d.owner == u.uid) return d;
        }
        throw new Fail("司机不存在");
    }

    private Source sourceAny(String orderNo) {
        for (Source src : st.sources) {
            if (src.orderNo.equals(orderNo)) return src;
        }
        throw new Fail("订单不存在");
    }

    private boolean hiddenForOwner(Source src) {
        for (Take t : st.takes) {
            if (t.source == src && t.hiddenForOwner) return true;
        }
        return false;
    }

    /** The takes on src whose ids are in the comma list and whose state is the given one. */
    private List<Take> takes(Source src, String ids, int state) {
        List<Take> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (Take t : st.takes) {
                if (t.source == src && t.state == state && id.trim().equals("" + t.id)) out.add(t);
            }
        }
        return out;
    }

    private static String what(Source src) {
        return src.kind == 1 ? "货源" : "车源";
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> r = new ArrayList<>(list);
        Collections.reverse(r);
        return r;
    }

    /** Rows of the message screen: 1 fitting sources, 2 system, 3 order, 4 activities, 5 news. */
    private Object messageTypes(User u) {
        String[] titles = {u.userType == 1 ? "车源信息" : "货源信息", "系统信息", "订单信息", "活动消息", "资讯消息"};
        List<Map<String, Object>> out = new ArrayList<>();
        for (int type = 1; type <= 5; type++) {
            int unread = 0;
            Msg last = null;
            for (Msg m : st.msgs) {
                if (m.uid == u.uid && m.kind == type) {
                    last = m;
                    if (!m.read) unread++;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("no_read", "" + unread);
            m.put("title", titles[type - 1]);
            m.put("message_time", last == null ? "" : Store.time(last.time));
            m.put("message_content", last == null ? "暂无消息" : last.content);
            m.put("type", type);
            m.put("user_type", u.userType);
            out.add(m);
        }
        return out;
    }

    /** System (2) or order (3) messages as SystemMsgBean, newest first; opening the list reads them. */
    private Object texts(User u, int kind, int page) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Msg m : reversed(st.msgs)) {
            if (m.uid == u.uid && m.kind == kind) {
                m.read = true;
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("title", m.title);
                b.put("content", m.content);
                b.put("time", Store.time(m.time));
                out.add(b);
            }
        }
        return Store.page(out, page);
    }

    /** The sources of one kind that I was told of, newest first; opening the list reads them. */
    private Object sourceMessages(User u, int kind, int page) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Msg m : reversed(st.msgs)) {
            if (m.uid == u.uid && m.kind == 1 && m.source.kind == kind && !m.source.deleted) {
                m.read = true;
                out.add(st.orderBean(m.source, u.uid, null));
            }
        }
        return Store.page(out, page);
    }
}
