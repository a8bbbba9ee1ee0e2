// Part of the backend stand-in: what each path of the app's NetUrl does on the kept state.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.stream.Collectors;

import static server.Server.abs;
import static server.Server.array;
import static server.Server.envelope;
import static server.Server.md5;
import static server.Server.need;
import static server.Server.now;
import static server.Server.obj;
import static server.Server.ok;
import static server.Server.refuse;
import static server.Server.str;

class Routes {

    static void register(Server s) {
        Map<String, java.util.function.Function<Server.Req, JsonObject>> m = s.routes;
        Routes a = new Routes(s);
        // accounts
        m.put("user/user/getRandImage", a::randImage);
        m.put("user/user/sendSms", a::sendSms);
        m.put("student/user/getLoginCode", a::loginCode);
        m.put("student/user/getForgetCode", a::sendSms);
        m.put("user/user/register", a::register);
        m.put("user/user/forgetPwd", a::forgetPwd);
        m.put("login/login", a::login);
        m.put("otherLogin/login", a::loginByThird);
        m.put("otherLogin/register", a::bindPhone);
        m.put("student/user/logout", a::logout);
        m.put("user/user/get", r -> ok(obj("user", s.userView(s.user(r), r))));
        m.put("user/user/update", a::updateUser);
        m.put("upfile/upfile/up", a::upload);
        m.put("easeMob/search", a::searchUser);
        m.put("living/living/getByMobileList", a::usersByMobile);
        m.put("apiversion/apiversion/get", a::version);
        m.put("student/common/init", r -> ok(null));
        // lessons and audios
        m.put("index/index/list", a::home);
        m.put("lesson/lesson/listCommon", r -> a.lessonList(r, false));
        m.put("lesson/lesson/listRecommend", r -> a.lessonList(r, true));
        m.put("lesson/lesson/detail", a::lessonDetail);
        m.put("audio/audio/detail", a::audioDetail);
        m.put("topsuper/topsuper/list", r -> ok(a.catList("0", r)));
        m.put("category/category/listBySuperId", r -> ok(a.catList(need(r, "superId", "分类"), r)));
        m.put("userlessonlog/userlessonlog/save", a::subscribe);
        m.put("userlessonlog/userlessonlog/remove", a::unsubscribe);
        m.put("userlessonlog/userlessonlog/listByUserId", r -> a.userLessons(r, "subscriptions"));
        m.put("order/order/getByUserId", r -> a.userLessons(r, "bought"));
        m.put("useraudiolog/useraudiolog/update", a::saveLog);
        m.put("useraudioLog/useraudioLog/listByUserId", a::history);
        m.put("audiocommentlog/audiocommentlog/save", a::comment);
        // money
        m.put("order/order/saveByLesson", a::lessonOrder);
        m.put("order/order/saveByUser", a::chargeOrder);
        m.put("pay/pay/payMoney", a::balancePay);
        m.put("pay/pay/getAliSign", r -> a.sign(r, "alipay"));
        m.put("pay/pay/getWxSign", r -> a.sign(r, "wxpay"));
        m.put("pay/pay/notify", a::payNotify);
        // teachers and courses
        m.put("student/course/getBigClassList", a::artList);
        m.put("student/teacher/search", a::teacherSearch);
        m.put("student", r -> ok(array(Server.page(s.table("teachers"), r).stream().map(t -> a.teacherView(t, r)).collect(Collectors.toList()))));
        m.put("student/teacher/detail", a::teacherDetail);
        m.put("student/teacher/course", a::teacherCourses);
        m.put("student/comment/list", a::teacherComments);
        m.put("student/comment/add", a::addTeacherComment);
        m.put("student/course/order", a::courseOrder);
        m.put("student/course/introduce", a::courseIntroduce);
        m.put("student/course/consume", a::consume);
        m.put("student/course/confirm", a::courseConfirm);
        m.put("student/course/pay", a::coursePay);
        m.put("student/course/payResult", a::payResult);
        m.put("student/user/course", a::orderedCourses);
        m.put("student/user/account", a::account);
        m.put("student/user/orderList", a::orderList);
        m.put("student/common/city", r -> ok(s.cities));
        m.put("student/results/list", a::works);
        m.put("student/results/detail", a::work);
        // records
        m.put("userdatalog/userdatalog/userDataLogCreate", a::bodySave);
        m.put("userdatalog/userdatalog/userDataLogUpdate", a::bodyUpdate);
        m.put("userdatalog/userdatalog/listByUserId", a::bodyList);
        m.put("userdatalog/userdatalog/get", r -> ok(obj("obj", a.bodyRecord(r))));
        m.put("userdatalog/userdatalog/removeByUser", a::bodyDelete);
        m.put("userimglog/userimglog/create", a::healthArchive);
        m.put("feedbacklog/feedbacklog/save", a::feedback);
        // messages
        m.put("messageuser/messageuser/listByUserId", a::messages);
        m.put("messageuser/messageuser/update", a::readMessage);
        m.put("messageuser/messageuser/getCount", a::unreadCount);
        m.put("student/user/messageDetail", a::messageDetail);
        // live
        m.put("living/living/create", a::createLive);
        m.put("living/living/get", a::getLive);
    }

    final Server s;

    Routes(Server s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- accounts

    JsonObject randImage(Server.Req r) {
        String mobile = need(r, "mobile", "手机号");
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(chars.charAt(s.random.nextInt(chars.length())));
        }
        s.imageCodes.put(mobile, md5(code.toString()));
        Server.log("Picture code for " + mobile + ": " + code);
        // the answer stays here: sendSms checks the md5 of what the user typed
        return ok(obj("baseImage", Base64.getEncoder().encodeToString(Media.codeImage(code.toString()))));
    }

    JsonObject sendSms(Server.Req r) {
        String mobile = need(r, "mobile", "手机号");
        String imageCode = r.get("imageCode");
        if (imageCode == null || !imageCode.equalsIgnoreCase(s.imageCodes.get(mobile))) {
            throw refuse("图形验证码错误");
        }
        s.imageCodes.remove(mobile);
        s.sendCode(s.smsCodes, mobile, "短信验证码");
        return ok(null);
    }

    JsonObject loginCode(Server.Req r) {
        String mobile = need(r, "mobile", "手机号");
        if (s.find("users", "mobile", mobile) == null) {
            throw refuse("该手机号未注册");
        }
        s.sendCode(s.loginCodes, mobile, "登录验证码");
        return ok(null);
    }

    JsonObject register(Server.Req r) {
        String mobile = need(r, "mobile", "手机号");
        String code = need(r, "code", "验证码");
        String password = need(r, "password", "密码");
        if (s.find("users", "mobile", mobile) != null) {
            throw refuse("该手机号已注册");
        }
        s.checkCode(s.smsCodes, mobile, code);
        JsonObject u = newUser(mobile);
        u.addProperty("password", password);
        return ok(obj("token", md5(mobile + now()), "easemob", Server.chatAccount(u)));
    }

    JsonObject newUser(String mobile) {
        JsonObject u = obj("id", s.newId(), "mobile", mobile, "password", "", "nickName", "", "imgPath", "",
                "gender", "0", "money", 0.0, "payPassword", "", "type", 1);
        s.table("users").add(u);
        return u;
    }

    JsonObject forgetPwd(Server.Req r) {
        String mobile = need(r, "mobile", "手机号");
        String code = need(r, "code", "验证码");
        String password = need(r, "password", "密码");
        JsonObject u = s.find("users", "mobile", mobile);
        if (u == null) {
            throw refuse("该手机号未注册");
        }
        s.checkCode(s.smsCodes, mobile, code);
        boolean payPassword = "1".equals(r.get("isUpPayPwd"));
        u.addProperty(payPassword ? "payPassword" : "password", password);
        return ok(payPassword ? null : obj("token", md5(mobile + now())));
    }

    JsonObject login(Server.Req r) {
        String mobile = need(r, "mobile", "手机号");
        JsonObject u = s.find("users", "mobile", mobile);
        String password = r.get("password");
        if (password == null) {
            // code login: the code sent by getLoginCode must still be pending for this phone, and be the one typed
            String[] pending = s.loginCodes.get(mobile);
            if (u == null || pending == null || Long.parseLong(pending[1]) < System.currentTimeMillis()) {
                throw new Server.Refusal(1, "请先获取验证码", obj("token", md5(mobile + now())));
            }
            if (!pending[0].equals(r.get("code"))) {
                throw new Server.Refusal(1, "验证码错误", obj("token", md5(mobile + now())));
            }
            s.loginCodes.remove(mobile);
            return s.loginAnswer(u, r);
        }
        if (u == null) {
            throw refuse("该手机号未注册");
        }
        if (!password.equalsIgnoreCase(str(u, "password"))) {
            throw refuse("密码错误");
        }
        return s.loginAnswer(u, r);
    }

    static String bindingKey(Server.Req r) {
        return need(r, "type", "第三方类型") + ":" + need(r, "otherId", "第三方帐号");
    }

    JsonObject loginByThird(Server.Req r) {
        String key = bindingKey(r);
        for (JsonObject u : s.table("users")) {
            if (u.has("bindings") && u.getAsJsonArray("bindings").toString().contains("\"" + key + "\"")) {
                return s.loginAnswer(u, r);
            }
        }
        throw new Server.Refusal(107, "请绑定手机号", null);
    }

    JsonObject bindPhone(Server.Req r) {
        String key = bindingKey(r);
        String mobile = need(r, "mobile", "手机号");
        s.checkCode(s.smsCodes, mobile, need(r, "code", "验证码"));
        JsonObject u = s.find("users", "mobile", mobile);
        if (u == null) {
            u = newUser(mobile);
        }
        if (!u.has("bindings")) {
            u.add("bindings", new JsonArray());
        }
        u.getAsJsonArray("bindings").add(key);
        return s.loginAnswer(u, r);
    }

    JsonObject logout(Server.Req r) {
        if (r.token != null) {
            s.sessions.remove(r.token);
        }
        r.setCookie = "JSESSIONID=; Path=/liveapi; Max-Age=0";
        return ok(null);
    }

    JsonObject updateUser(Server.Req r) {
        JsonObject u = s.user(r);
        for (String field : new String[]{"imgPath", "nickName", "gender"}) {
            if (r.get(field) != null) {
                u.addProperty(field, r.get(field));
            }
        }
        return ok(obj("user", s.userView(u, r)));
    }

    JsonObject upload(Server.Req r) {
        if (r.files.isEmpty()) {
            throw refuse("请选择文件");
        }
        String field = r.files.keySet().iterator().next();
        String original = r.fileNames.get(field);
        String ext = original != null && original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
        String name = (r.get("folder") == null ? "file" : r.get("folder")) + "_" + s.newId() + ext;
        try {
            java.nio.file.Files.write(s.uploads.resolve(name), r.files.get(field));
        } catch (java.io.IOException e) {
            throw refuse("保存失败");
        }
        return ok(obj("fileName", name, "filePath", "upload/" + name, "fileUrl", abs(r, "upload/" + name)));
    }

    JsonObject userList(List<JsonObject> users, Server.Req r) {
        JsonObject answer = ok(obj("list", array(users.stream().map(u -> {
            JsonObject v = s.userView(u, r);
            v.addProperty("gender", Integer.parseInt(str(u, "gender")));
            return v;
        }).collect(Collectors.toList()))));
        answer.addProperty("cacheTime", 0);
        return answer;
    }

    JsonObject searchUser(Server.Req r) {
        String keyword = need(r, "keyword", "关键字");
        return userList(s.table("users").stream()
                .filter(u -> str(u, "mobile").contains(keyword) || str(u, "nickName").contains(keyword))
                .collect(Collectors.toList()), r);
    }

    JsonObject usersByMobile(Server.Req r) {
        List<String> mobiles = List.of(need(r, "mobileArray", "手机号").split(","));
        return userList(s.table("users").stream().filter(u -> mobiles.contains(str(u, "mobile")))
                .collect(Collectors.toList()), r);
    }

    JsonObject version(Server.Req r) {
        JsonObject v = s.version.deepCopy();
        v.addProperty("absFilePath", abs(r, str(v, "filePath")));
        return ok(obj("apiVersion", v));
    }

    // ---------------------------------------------------------------- lessons and audios

    boolean has(String table, String userId, String lessonId) {
        return s.table(table).stream().anyMatch(x -> str(x, "userId").equals(userId) && str(x, "lessonId").equals(lessonId));
    }

    JsonObject lessonView(JsonObject l, JsonObject u, Server.Req r) {
        JsonObject v = l.deepCopy();
        String id = str(l, "id");
        String userId = u == null ? "" : str(u, "id");
        v.addProperty("lessonId", id);
        v.addProperty("lessonName", str(l, "name"));
        v.addProperty("absImgPath", abs(r, str(l, "imgPath")));
        v.addProperty("absImagePath", abs(r, str(l, "imgPath")));
        v.addProperty("isBuy", has("bought", userId, id) ? 1 : 0);
        v.addProperty("isSubscribe", has("subscriptions", userId, id) ? 1 : 0);
        v.addProperty("audioCount", String.valueOf(s.where("audios", "lessonId", id).size()));
        v.addProperty("takeCount", String.valueOf(s.where("bought", "lessonId", id).size()));
        v.addProperty("favoriteCount", String.valueOf(s.where("subscriptions", "lessonId", id).size()));
        v.addProperty("isOver", "0");
        return v;
    }

    JsonObject audioView(JsonObject a, Server.Req r) {
        JsonObject v = a.deepCopy();
        JsonObject lesson = s.find("lessons", "id", str(a, "lessonId"));
        String file = "media/audio/" + str(a, "id") + ".wav";
        v.addProperty("filePath", file);
        v.addProperty("absFilePath", abs(r, file));
        v.addProperty("imgPath", str(lesson, "imgPath"));
        v.addProperty("absImgPath", abs(r, str(lesson, "imgPath")));
        v.addProperty("commentCount", s.where("comments", "audioId", str(a, "id")).size());
        v.addProperty("seeCount", s.where("audioLogs", "audioId", str(a, "id")).size());
        v.addProperty("state", 1);
        // the requesting user's latest log of this audio, which the player's play log names
        JsonObject u = s.optionalUser(r);
        JsonObject log = u == null ? null : latestLog(u, str(a, "id"));
        if (log != null) {
            v.addProperty("audioLogId", str(log, "id"));
        }
        return v;
    }

    JsonObject latestLog(JsonObject u, String audioId) {
        JsonObject log = null;
        for (JsonObject x : s.where("audioLogs", "userId", str(u, "id"))) {
            if (audioId.equals(str(x, "audioId"))) {
                log = x;
            }
        }
        return log;
    }

    List<JsonObject> lessons(Server.Req r, boolean recommended) {
        String name = r.get("name");
        String categoryId = r.get("categoryId");
        return s.table("lessons").stream()
                .filter(l -> !recommended || "1".equals(str(l, "isRecommend")))
                .filter(l -> name == null || str(l, "name").contains(name))
                .filter(l -> categoryId == null || categoryId.equals(str(l, "categoryId"))
                        || categoryId.equals(str(s.find("categories", "id", str(l, "categoryId")), "superId")))
                .collect(Collectors.toList());
    }

    JsonArray views(List<JsonObject> lessons, Server.Req r) {
        JsonObject u = s.optionalUser(r);
        return array(lessons.stream().map(l -> lessonView(l, u, r)).collect(Collectors.toList()));
    }

    JsonObject home(Server.Req r) {
        JsonArray banners = array(s.table("banners").stream().map(b -> {
            JsonObject v = b.deepCopy();
            v.addProperty("absImgPath", abs(r, str(b, "imgPath")));
            return v;
        }).collect(Collectors.toList()));
        List<JsonObject> live = s.where("lessons", "type", "2");
        return ok(obj("advertiseMentList", banners,
                "lessonList", views(Server.page(lessons(r, true), r), r),
                "superList", catList("0", r).getAsJsonArray("list"),
                "liveList", views(live, r),
                "list", views(Server.page(lessons(r, false), r), r)));
    }

    JsonObject lessonList(Server.Req r, boolean recommended) {
        return ok(obj("lessonList", views(Server.page(lessons(r, recommended), r), r)));
    }

    JsonObject lesson(Server.Req r, String key) {
        JsonObject l = s.find("lessons", "id", r.get(key));
        if (l == null) {
            throw refuse("课程不存在");
        }
        return l;
    }

    JsonObject lessonDetail(Server.Req r) {
        JsonObject l = lesson(r, "id");
        List<JsonObject> audios = s.where("audios", "lessonId", str(l, "id"));
        audios.sort(Comparator.comparingInt(a -> a.get("sequence").getAsInt()));
        return ok(obj("lesson", lessonView(l, s.optionalUser(r), r),
                "audioList", array(audios.stream().map(a -> audioView(a, r)).collect(Collectors.toList()))));
    }

    JsonObject audioDetail(Server.Req r) {
        JsonObject a = s.find("audios", "id", r.get("id"));
        if (a == null) {
            throw refuse("音频不存在");
        }
        JsonObject u = s.optionalUser(r);
        JsonObject l = s.find("lessons", "id", str(a, "lessonId"));
        String logId = "";
        if (u != null) {
            // opening an audio is what puts it in the user's play history
            JsonObject log = obj("id", s.newId(), "userId", str(u, "id"), "audioId", str(a, "id"),
                    "lessonId", str(l, "id"), "length", "0", "createTime", now());
            s.table("audioLogs").add(log);
            logId = str(log, "id");
        }
        return ok(obj("audioLogId", logId, "isSubscribe", u != null && has("subscriptions", str(u, "id"), str(l, "id")) ? 1 : 0,
                "isGood", 0, "audio", audioView(a, r), "lesson", lessonView(l, u, r),
                "commentlist", comments(str(a, "id"), r)));
    }

    JsonArray comments(String audioId, Server.Req r) {
        List<JsonObject> all = s.where("comments", "audioId", audioId);
        Map<String, JsonObject> views = new HashMap<>();
        List<JsonObject> roots = new ArrayList<>();
        for (JsonObject c : all) {
            JsonObject v = c.deepCopy();
            JsonObject author = s.find("users", "id", str(c, "createUser"));
            String name = author == null ? "" : str(author, "nickName");
            String img = author == null ? "" : abs(r, str(author, "imgPath"));
            v.addProperty("createUserName", name);
            v.addProperty("userName", name);
            v.addProperty("createUserImgPath", img);
            v.addProperty("userImgPath", img);
            v.add("children", new JsonArray());
            views.put(str(c, "id"), v);
        }
        for (JsonObject c : all) {
            JsonObject v = views.get(str(c, "id"));
            JsonObject parent = views.get(str(c, "replyId"));
            if (parent == null) {
                roots.add(v);
                continue;
            }
            while (views.containsKey(str(parent, "replyId"))) {
                parent = views.get(str(parent, "replyId"));
            }
            JsonObject replied = s.find("users", "id", str(c, "replyUserId"));
            v.addProperty("prefix", replied == null ? "" : "回复" + str(replied, "nickName") + "：");
            parent.getAsJsonArray("children").add(v);
        }
        roots.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed());
        return array(roots);
    }

    JsonObject catList(String superId, Server.Req r) {
        List<JsonObject> cats = s.where("categories", "superId", superId);
        cats.sort(Comparator.comparingInt(c -> c.get("sequence").getAsInt()));
        JsonArray list = array(cats.stream().map(c -> {
            JsonObject v = c.deepCopy();
            v.addProperty("absImgPath", abs(r, str(c, "imgPath")));
            JsonArray children = catList(str(c, "id"), r).getAsJsonArray("list");
            v.add("list", children);
            v.add("categoryList", children);
            return v;
        }).collect(Collectors.toList()));
        JsonObject parent = "0".equals(superId) ? obj("id", "0", "name", "全部") : s.find("categories", "id", superId).deepCopy();
        parent.add("list", list);
        return parent;
    }

    JsonObject subscribe(Server.Req r) {
        JsonObject u = s.user(r);
        JsonObject l = lesson(r, "lessonId");
        if (!has("subscriptions", str(u, "id"), str(l, "id"))) {
            s.table("subscriptions").add(obj("userId", str(u, "id"), "lessonId", str(l, "id")));
        }
        return ok(null);
    }

    JsonObject unsubscribe(Server.Req r) {
        JsonObject u = s.user(r);
        String lessonId = need(r, "lessonId", "课程");
        s.table("subscriptions").removeIf(x -> str(x, "userId").equals(str(u, "id")) && str(x, "lessonId").equals(lessonId));
        return ok(null);
    }

    JsonObject userLessons(Server.Req r, String table) {
        JsonObject u = s.user(r);
        List<JsonObject> lessons = s.where(table, "userId", str(u, "id")).stream()
                .map(x -> s.find("lessons", "id", str(x, "lessonId"))).collect(Collectors.toList());
        return ok(obj("lessonList", views(lessons, r)));
    }

    JsonObject saveLog(Server.Req r) {
        JsonObject u = s.user(r);
        String audioId = need(r, "audioId", "音频");
        JsonObject audio = s.find("audios", "id", audioId);
        if (audio == null) {
            throw refuse("音频不存在");
        }
        // the log named by audioLogId; before the first play the app names none: the user's latest log of this audio, else a new one
        JsonObject log = s.find("audioLogs", "id", r.get("audioLogId"));
        if (log == null || !str(log, "userId").equals(str(u, "id"))) {
            log = latestLog(u, audioId);
        }
        if (log == null) {
            log = obj("id", s.newId(), "userId", str(u, "id"), "audioId", audioId, "lessonId", str(audio, "lessonId"),
                    "length", "0", "createTime", now());
            s.table("audioLogs").add(log);
        }
        log.addProperty("length", r.get("length") == null ? "0" : r.get("length"));
        log.addProperty("createTime", now());
        return ok(null);
    }

    JsonObject history(Server.Req r) {
        JsonObject u = s.user(r);
        List<JsonObject> logs = s.where("audioLogs", "userId", str(u, "id"));
        logs.sort(Comparator.comparing((JsonObject x) -> str(x, "createTime")));
        List<String> seen = new ArrayList<>();
        List<JsonObject> lessons = new ArrayList<>();
        for (int i = logs.size() - 1; i >= 0; i--) {
            String lessonId = str(logs.get(i), "lessonId");
            if (!seen.contains(lessonId)) {
                seen.add(lessonId);
                lessons.add(s.find("lessons", "id", lessonId));
            }
        }
        return ok(obj("list", views(lessons, r)));
    }

    JsonObject comment(Server.Req r) {
        JsonObject u = s.user(r);
        String audioId = need(r, "audioId", "音频");
        if (s.find("audios", "id", audioId) == null) {
            throw refuse("音频不存在");
        }
        String content = need(r, "content", "评论内容");
        String replyId = r.get("replyId");
        if (replyId != null && s.find("comments", "id", replyId) == null) {
            throw refuse("回复的评论不存在");
        }
        s.table("comments").add(obj("id", s.newId(), "audioId", audioId, "level", Server.intParam(r, "level", 1),
                "content", content, "createUser", str(u, "id"), "replyId", replyId,
                "replyUserId", r.get("replyUserId"), "createTime", now()));
        if (r.get("replyUserId") != null && !r.get("replyUserId").equals(str(u, "id"))) {
            s.table("messages").add(obj("id", s.newId(), "userId", r.get("replyUserId"), "messageType", 2,
                    "messageTitle", "评论回复", "messageContent", str(u, "nickName") + "回复了你：" + content,
                    "targetId", audioId, "isRead", 0, "createTime", now()));
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- money

    JsonObject newOrder(JsonObject u, String kind, String lessonId, double amount) {
        JsonObject o = obj("id", s.newId(), "orderNo", "NO" + System.currentTimeMillis() + s.random.nextInt(1000),
                "userId", str(u, "id"), "kind", kind, "lessonId", lessonId, "amount", amount, "paid", false,
                "createTime", now());
        s.table("orders").add(o);
        return ok(obj("order", obj("id", str(o, "id"), "orderNo", str(o, "orderNo"))));
    }

    JsonObject lessonOrder(Server.Req r) {
        JsonObject u = s.user(r);
        JsonObject l = lesson(r, "lessonId");
        if (has("bought", str(u, "id"), str(l, "id"))) {
            throw refuse("已购买该课程");
        }
        return newOrder(u, "lesson", str(l, "id"), Double.parseDouble(str(l, "price")));
    }

    JsonObject chargeOrder(Server.Req r) {
        JsonObject u = s.user(r);
        double money;
        try {
            money = Double.parseDouble(need(r, "money", "金额"));
        } catch (NumberFormatException e) {
            throw refuse("金额有误");
        }
        if (money <= 0) {
            throw refuse("金额有误");
        }
        return newOrder(u, "charge", null, money);
    }

    JsonObject order(Server.Req r, JsonObject u) {
        JsonObject o = s.find("orders", "orderNo", need(r, "orderNo", "订单号"));
        if (o == null || !str(o, "userId").equals(str(u, "id"))) {
            throw refuse("订单不存在");
        }
        if (o.get("paid").getAsBoolean()) {
            throw refuse("订单已支付");
        }
        return o;
    }

    JsonObject balancePay(Server.Req r) {
        JsonObject u = s.user(r);
        JsonObject o = order(r, u);
        if (str(u, "payPassword") == null || str(u, "payPassword").isEmpty()) {
            throw refuse("请先设置支付密码");
        }
        if (!str(u, "payPassword").equalsIgnoreCase(r.get("payPassword") == null ? "" : r.get("payPassword"))) {
            throw refuse("支付密码错误");
        }
        if (!"lesson".equals(str(o, "kind"))) {
            throw refuse("充值订单不能用余额支付");
        }
        double amount = o.get("amount").getAsDouble();
        double money = u.get("money").getAsDouble();
        if (money < amount) {
            throw refuse("余额不足");
        }
        u.addProperty("money", Math.round((money - amount) * 100) / 100.0);
        o.addProperty("paid", true);
        s.table("bought").add(obj("userId", str(u, "id"), "lessonId", str(o, "lessonId")));
        return ok(null);
    }

    /** An order string as the payment platform takes it: signed, naming where it reports the payment. */
    static String orderString(Server.Req r, String channel, String orderNo, String amount) {
        String content = "channel=" + channel + "&out_trade_no=" + orderNo + "&total_amount=" + amount
                + "&notify_url=" + r.base + "pay/pay/notify";
        // The sign is an MD5 of the content with a fixed key appended, which is what payNotify
        // recomputes; Alipay's own app order strings are signed with the merchant's RSA or RSA2
        // private key and name a sign_type, and nothing here is sent to Alipay or WeChat Pay.
        return content + "&sign=" + md5(content + "&key=stand-in");
    }

    JsonObject sign(Server.Req r, String channel) {
        JsonObject u = s.user(r);
        JsonObject o = order(r, u);
        String signed = orderString(r, channel, str(o, "orderNo"), o.get("amount").getAsString());
        // The prepayid is made from the MD5 of the signed string and the partnerId is a fixed
        // value; real WeChat Pay prepay ids come back from WeChat Pay's unified order call.
        return ok(obj("signData", signed, "jsParam", signed, "partnerId", "stand-in", "prepayid", "wx" + md5(signed).substring(0, 16)));
    }

    /** The payment platform's report of a paid order: checks the signature, then the order is paid. */
    JsonObject payNotify(Server.Req r) {
        String signed = need(r, "orderString", "订单");
        int at = signed.lastIndexOf("&sign=");
        // The signature is only checked against the same MD5 and fixed key; Alipay's asynchronous
        // notifications are checked with Alipay's public key instead.
        if (at < 0 || !signed.substring(at + 6).equals(md5(signed.substring(0, at) + "&key=stand-in"))) {
            throw refuse("签名错误");
        }
        // The order number is read back out of the one signed string, and no trade status is
        // looked at; Alipay posts its notification as separate form fields such as out_trade_no,
        // trade_status and sign, and WeChat Pay posts XML.
        String orderNo = signed.replaceAll(".*out_trade_no=([^&]*).*", "$1");
        JsonObject o = s.find("orders", "orderNo", orderNo);
        if (o != null) {
            if (!o.get("paid").getAsBoolean()) {
                o.addProperty("paid", true);
                JsonObject u = s.find("users", "id", str(o, "userId"));
                if ("charge".equals(str(o, "kind"))) {
                    u.addProperty("money", Math.round((u.get("money").getAsDouble() + o.get("amount").getAsDouble()) * 100) / 100.0);
                } else {
                    s.table("bought").add(obj("userId", str(u, "id"), "lessonId", str(o, "lessonId")));
                }
            }
            return ok(null);
        }
        JsonObject course = s.find("courseOrders", "order_id", orderNo);
        if (course == null) {
            throw refuse("订单不存在");
        }
        if (!course.get("paid").getAsBoolean()) {
            course.addProperty("paid", true);
            course.addProperty("pay_time", now());
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- teachers and courses

    JsonObject course(String courseId) {
        JsonObject c = s.find("courses", "course_id", courseId);
        if (c == null) {
            throw refuse("课程不存在");
        }
        return c;
    }

    JsonObject courseBySyllabus(String syllabusId) {
        for (JsonObject c : s.table("courses")) {
            if (syllabusId != null && syllabusId.equals(str(c, "syllabus_id"))) {
                return c;
            }
        }
        throw refuse("课程不存在");
    }

    JsonObject teacher(String id) {
        JsonObject t = s.find("teachers", "teacher_id", id);
        if (t == null) {
            throw refuse("老师不存在");
        }
        return t;
    }

    static String urlParams(JsonObject c) {
        return "teacher_id=" + str(c, "teacher_id") + "&course_id=" + str(c, "course_id") + "&classroom_id=" + str(c, "classroom_id");
    }

    JsonObject courseView(JsonObject c, Server.Req r) {
        JsonObject v = c.deepCopy();
        v.remove("dateline");
        v.addProperty("icon", abs(r, str(c, "icon")));
        v.addProperty("url_params", urlParams(c));
        v.addProperty("total", String.valueOf(c.get("selling_price").getAsInt()));
        v.addProperty("student_number", s.where("courseOrders", "course_id", str(c, "course_id")).size());
        v.addProperty("course_score", teacherScore(str(c, "teacher_id")));
        return v;
    }

    float teacherScore(String teacherId) {
        List<JsonObject> comments = s.where("teacherComments", "teacher_id", teacherId);
        if (comments.isEmpty()) {
            return s.find("teachers", "teacher_id", teacherId).get("score").getAsFloat();
        }
        return (float) comments.stream().mapToDouble(c -> c.get("score").getAsDouble()).average().orElse(0);
    }

    JsonObject teacherView(JsonObject t, Server.Req r) {
        JsonObject v = t.deepCopy();
        v.addProperty("avatar", abs(r, str(t, "avatar")));
        v.addProperty("score", teacherScore(str(t, "teacher_id")));
        v.addProperty("url_params", "teacher_id=" + str(t, "teacher_id"));
        v.add("courseList", array(s.where("courses", "teacher_id", str(t, "teacher_id")).stream()
                .map(c -> courseView(c, r)).collect(Collectors.toList())));
        return v;
    }

    JsonObject artList(Server.Req r) {
        int page = Math.max(1, Server.intParam(r, "page", 1));
        List<JsonObject> big = s.table("courses").stream().filter(c -> c.get("big_class").getAsBoolean())
                .collect(Collectors.toList());
        List<JsonObject> rows = big.subList(Math.min(big.size(), (page - 1) * 10), Math.min(big.size(), page * 10));
        return ok(obj("page", page, "list", array(rows.stream().map(c -> obj("syllabus_id", str(c, "syllabus_id"),
                "classroom_id", str(c, "classroom_id"), "course_id", str(c, "course_id"), "teacher_id", str(c, "teacher_id"),
                "class_name", str(c, "course_name"), "icon", abs(r, str(c, "icon")),
                "class_description", str(c, "class_description"))).collect(Collectors.toList()))));
    }

    JsonObject teacherSearch(Server.Req r) {
        String keyword = r.get("keyword");
        String subject = r.get("subject");
        String grade = r.get("grade");
        List<JsonObject> teachers = s.table("teachers").stream()
                .filter(t -> keyword == null || str(t, "teacher_name").contains(keyword) || str(t, "subject").contains(keyword)
                        || s.where("courses", "teacher_id", str(t, "teacher_id")).stream().anyMatch(c -> str(c, "course_name").contains(keyword)))
                .filter(t -> subject == null || "全部".equals(subject) || subject.equals(str(t, "subject")))
                .filter(t -> grade == null || "全部".equals(grade) || grade.equals(str(t, "grade")))
                .collect(Collectors.toList());
        List<String> subjects = new ArrayList<>(List.of("全部"));
        List<String> grades = new ArrayList<>(List.of("全部"));
        for (JsonObject t : s.table("teachers")) {
            if (!subjects.contains(str(t, "subject"))) subjects.add(str(t, "subject"));
            if (!grades.contains(str(t, "grade"))) grades.add(str(t, "grade"));
        }
        return ok(obj("subject", subjects, "grade", grades,
                "teacherArr", array(teachers.stream().map(t -> teacherView(t, r)).collect(Collectors.toList()))));
    }

    JsonObject teacherDetail(Server.Req r) {
        JsonObject t = teacher(need(r, "teacher_id", "老师"));
        JsonObject v = teacherView(t, r);
        v.remove("courseList");
        v.addProperty("score", String.valueOf(teacherScore(str(t, "teacher_id"))));
        v.addProperty("describe", str(t, "describe").replace("src=\"media/", "src=\"" + r.base + "media/"));
        return ok(v);
    }

    JsonObject teacherCourses(Server.Req r) {
        JsonObject t = teacher(need(r, "teacher_id", "老师"));
        JsonObject teacher = teacherView(t, r);
        JsonArray courses = teacher.getAsJsonArray("courseList");
        teacher.remove("courseList");
        teacher.addProperty("score", String.valueOf(teacherScore(str(t, "teacher_id"))));
        return ok(obj("teacher", teacher, "courseList", courses));
    }

    JsonObject teacherComments(Server.Req r) {
        String teacherId = r.get("teacher_id");
        String courseId = r.get("course_id");
        List<JsonObject> list = s.table("teacherComments").stream()
                .filter(c -> teacherId == null || teacherId.equals(str(c, "teacher_id")))
                .filter(c -> courseId == null || courseId.equals(str(c, "course_id")))
                .map(c -> {
                    JsonObject v = c.deepCopy();
                    v.addProperty("avatar", abs(r, str(c, "avatar")));
                    return v;
                }).collect(Collectors.toList());
        return ok(obj("total", String.valueOf(list.size()), "list", array(list)));
    }

    JsonObject courseOrderOf(Server.Req r, JsonObject u) {
        JsonObject o = s.find("courseOrders", "order_id", need(r, "order_id", "订单"));
        if (o == null || !str(o, "userId").equals(str(u, "id"))) {
            throw refuse("订单不存在");
        }
        return o;
    }

    JsonObject addTeacherComment(Server.Req r) {
        JsonObject u = s.user(r);
        JsonObject o = courseOrderOf(r, u);
        if (o.has("commented")) {
            throw refuse("已评价");
        }
        String content = need(r, "content", "评价内容");
        double score = (score(r, "score_A") + score(r, "score_B") + score(r, "score_C")) / 3.0;
        JsonObject c = course(str(o, "course_id"));
        s.table("teacherComments").add(obj("teacher_id", str(c, "teacher_id"), "course_id", str(c, "course_id"),
                "score", score, "level", Server.intParam(r, "level", 3), "content", content, "create_time", now(),
                "nickname", str(u, "nickName"), "anonymous", "0", "avatar", str(u, "imgPath"), "uid", str(u, "id")));
        o.addProperty("commented", true);
        return ok(null);
    }

    static double score(Server.Req r, String key) {
        try {
            return Double.parseDouble(need(r, key, "评分"));
        } catch (NumberFormatException e) {
            throw refuse("评分有误");
        }
    }

    JsonObject courseOrder(Server.Req r) {
        JsonObject c = course(need(r, "course_id", "课程"));
        JsonObject t = teacher(str(c, "teacher_id"));
        JsonObject u = s.optionalUser(r);
        JsonArray dateline = new JsonArray();
        for (JsonElement d : c.getAsJsonArray("dateline")) {
            JsonObject day = d.getAsJsonObject().deepCopy();
            JsonArray free = new JsonArray();
            for (JsonElement time : day.getAsJsonArray("times")) {
                if (s.find("bookings", "syllabus_id", str(time.getAsJsonObject(), "syllabus_id")) == null) {
                    free.add(time);
                }
            }
            day.add("times", free);
            dateline.add(day);
        }
        return ok(obj("course_id", c.get("course_id").getAsInt(), "teacher_score", teacherScore(str(t, "teacher_id")),
                "icon", abs(r, str(c, "icon")), "course_name", str(c, "course_name"), "address", str(c, "address"),
                "classroom_id", c.get("classroom_id").getAsInt(), "teacher_id", t.get("teacher_id").getAsInt(),
                "teacher_name", str(t, "teacher_name"), "teacher_avatar", abs(r, str(t, "avatar")),
                "class_date", str(c, "class_date"), "dateline", dateline,
                "hours", u == null ? 0 : hoursLeft(u, str(c, "course_id"))));
    }

    int hoursLeft(JsonObject u, String courseId) {
        int bought = s.where("courseOrders", "userId", str(u, "id")).stream()
                .filter(o -> courseId.equals(str(o, "course_id")) && o.get("paid").getAsBoolean())
                .mapToInt(o -> o.get("number").getAsInt()).sum();
        long used = s.where("bookings", "userId", str(u, "id")).stream()
                .filter(b -> courseId.equals(str(b, "course_id"))).count();
        return bought - (int) used;
    }

    JsonObject courseIntroduce(Server.Req r) {
        JsonObject c = course(need(r, "course_id", "课程"));
        JsonObject t = teacher(str(c, "teacher_id"));
        JsonObject v = courseView(c, r);
        v.addProperty("teacher_name", str(t, "teacher_name"));
        v.addProperty("teacher_avatar", abs(r, str(t, "avatar")));
        v.addProperty("teacher_score", teacherScore(str(t, "teacher_id")));
        v.addProperty("student_number", String.valueOf(v.get("student_number").getAsInt()));
        JsonArray outline = new JsonArray();
        for (JsonElement d : c.getAsJsonArray("dateline")) {
            outline.add(obj("icon", abs(r, str(c, "icon")), "date", str(d.getAsJsonObject(), "date"), "status", "未开始",
                    "content", str(c, "class_description")));
        }
        v.add("outline", outline);
        return ok(v);
    }

    JsonObject consume(Server.Req r) {
        JsonObject u = s.user(r);
        String syllabusId = need(r, "syllabus_id", "时段");
        JsonObject course = null;
        String day = null;
        for (JsonObject c : s.table("courses")) {
            for (JsonElement d : c.getAsJsonArray("dateline")) {
                for (JsonElement t : d.getAsJsonObject().getAsJsonArray("times")) {
                    if (syllabusId.equals(str(t.getAsJsonObject(), "syllabus_id"))) {
                        course = c;
                        day = str(d.getAsJsonObject(), "date");
                    }
                }
            }
        }
        if (course == null) {
            throw refuse("时段不存在");
        }
        if (!day.equals(r.get("date"))) {
            throw refuse("预约日期与时段不符");
        }
        if (s.find("bookings", "syllabus_id", syllabusId) != null) {
            throw refuse("该时段已被预约");
        }
        if (hoursLeft(u, str(course, "course_id")) <= 0) {
            // the app goes on to buy hours of this course
            JsonObject answer = envelope(0, "剩余课时不足，请先购买课时");
            answer.addProperty("action", "redirect");
            answer.addProperty("url", "audio://app/courseOrderPay?syllabus_id=" + str(course, "syllabus_id"));
            return answer;
        }
        s.table("bookings").add(obj("userId", str(u, "id"), "course_id", str(course, "course_id"),
                "syllabus_id", syllabusId, "date", r.get("date"), "time", r.get("time")));
        JsonObject answer = ok(null);
        answer.addProperty("action", "success");
        return answer;
    }

    JsonObject courseConfirm(Server.Req r) {
        JsonObject c = r.get("course_id") != null ? course(r.get("course_id")) : courseBySyllabus(need(r, "syllabus_id", "课程"));
        return ok(obj("course", obj("course_name", str(c, "course_name"), "market_price", c.get("market_price"),
                "for_people", str(c, "for_people"), "selling_price", c.get("selling_price")),
                "payment_method", List.of(
                        obj("name", "支付宝", "icon", abs(r, "media/img/alipay.png"), "type", "alipay", "is_default", true),
                        obj("name", "微信支付", "icon", abs(r, "media/img/wxpay.png"), "type", "wxpay", "is_default", false)),
                "note", "购买后可在课程预约中选择上课时间"));
    }

    JsonObject coursePay(Server.Req r) {
        JsonObject u = s.user(r);
        JsonObject c = courseBySyllabus(need(r, "syllabus_id", "课程"));
        int number = Server.intParam(r, "number", 1);
        if (number <= 0) {
            throw refuse("购买数量有误");
        }
        String method = need(r, "pay_method", "支付方式");
        String orderId = s.newId();
        double amount = c.get("selling_price").getAsDouble() * number;
        s.table("courseOrders").add(obj("order_id", orderId, "userId", str(u, "id"), "course_id", str(c, "course_id"),
                "number", number, "amount", amount, "pay_method", method, "paid", false, "date", now(),
                "batch_trade_no", "T" + orderId + System.currentTimeMillis()));
        return ok(obj("return_url", "audio://app/paySuccess?order_id=" + orderId,
                "data", orderString(r, method, orderId, String.valueOf(amount)), "pay_method", method));
    }

    JsonObject payResult(Server.Req r) {
        JsonObject u = s.user(r);
        JsonObject o = courseOrderOf(r, u);
        boolean paid = o.get("paid").getAsBoolean();
        JsonObject c = course(str(o, "course_id"));
        return ok(obj("order_id", str(o, "order_id"), "pay_number", str(o, "number"), "batch_trade_no", str(o, "batch_trade_no"),
                "pay_status", paid ? "已支付" : "待支付", "selling_price", c.get("selling_price").getAsString(),
                "market_price", o.get("amount").getAsString(), "course_name", str(c, "course_name"),
                "for_people", str(c, "for_people"), "pay_amount", o.get("amount").getAsString(),
                "pay_method", "alipay".equals(str(o, "pay_method")) ? "支付宝" : "微信支付", "pay_time", paid ? str(o, "pay_time") : "",
                "success_url", "audio://app/courseOrder?" + urlParams(c), "fail_url", ""));
    }

    JsonObject orderedCourses(Server.Req r) {
        JsonObject u = s.user(r);
        JsonArray list = new JsonArray();
        for (JsonObject o : s.where("courseOrders", "userId", str(u, "id"))) {
            if (!o.get("paid").getAsBoolean()) continue;
            JsonObject c = course(str(o, "course_id"));
            JsonObject t = teacher(str(c, "teacher_id"));
            list.add(obj("course_id", str(c, "course_id"), "icon", abs(r, str(c, "icon")), "avatar", abs(r, str(t, "avatar")),
                    "course_name", str(c, "course_name"), "order_id", str(o, "order_id"), "score", teacherScore(str(t, "teacher_id")),
                    "class_date", str(c, "class_date"), "address", str(c, "address"), "teacher_name", str(t, "teacher_name"),
                    "status", o.has("commented") ? "已评价" : "待评价", "would_comment", !o.has("commented")));
        }
        return ok(list);
    }

    JsonObject account(Server.Req r) {
        JsonObject u = s.user(r);
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonObject c : s.table("courses")) {
            int left = hoursLeft(u, str(c, "course_id"));
            if (left > 0 || s.where("courseOrders", "course_id", str(c, "course_id")).stream().anyMatch(o -> str(o, "userId").equals(str(u, "id")))) {
                total += left;
                list.add(obj("course_name", str(c, "course_name"), "number", String.valueOf(left), "for_people", str(c, "for_people"),
                        "url", "audio://app/courseOrder?" + urlParams(c)));
            }
        }
        return ok(obj("total", total, "uid", str(u, "id"), "course_list", list));
    }

    JsonObject orderList(Server.Req r) {
        JsonObject u = s.user(r);
        List<JsonObject> orders = s.where("courseOrders", "userId", str(u, "id"));
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject c = course(str(o, "course_id"));
            boolean paid = o.get("paid").getAsBoolean();
            list.add(obj("course_name", str(c, "course_name"), "course_price", c.get("selling_price").getAsString(),
                    "date", str(o, "date"), "icon", abs(r, str(c, "icon")), "number", o.get("number").getAsInt(),
                    "order_id", str(o, "order_id"), "pay_amount", o.get("amount").getAsString(),
                    "pay_status", paid ? "已支付" : "待支付",
                    "url", paid ? "audio://app/paySuccess?order_id=" + str(o, "order_id")
                            : "audio://app/courseOrderPay?syllabus_id=" + str(c, "syllabus_id")));
        }
        return ok(obj("last_order_id", orders.isEmpty() ? "" : str(orders.get(orders.size() - 1), "order_id"),
                "uid", str(u, "id"), "orderList", list));
    }

    JsonObject workView(JsonObject w, Server.Req r) {
        JsonObject v = w.deepCopy();
        v.addProperty("student_avatar", abs(r, str(w, "student_avatar")));
        JsonArray content = new JsonArray();
        int index = 0;
        for (JsonElement e : w.getAsJsonArray("content")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("url", abs(r, str(c, "url")));
            c.addProperty("url_thumb", abs(r, str(c, "url_thumb")));
            c.addProperty("sort", index);
            c.addProperty("index", index++);
            content.add(c);
        }
        v.add("content", content);
        return v;
    }

    /** Works shown, newest first, ten a page; by teacher when the url names one. */
    JsonObject works(Server.Req r) {
        int page = Math.max(1, Server.intParam(r, "page", 1));
        String teacherId = r.get("teacher_id");
        List<JsonObject> works = s.table("works").stream()
                .filter(w -> teacherId == null || teacherId.equals(str(w, "teacher_id")))
                .sorted(Comparator.comparing((JsonObject w) -> str(w, "create_time")).reversed())
                .collect(Collectors.toList());
        List<JsonObject> rows = works.subList(Math.min(works.size(), (page - 1) * 10), Math.min(works.size(), page * 10));
        return ok(obj("page", page, "list", array(rows.stream().map(w -> workView(w, r)).collect(Collectors.toList()))));
    }

    JsonObject work(Server.Req r) {
        JsonObject w = s.find("works", "results_id", need(r, "results_id", "作品"));
        if (w == null) {
            throw refuse("作品不存在");
        }
        return ok(workView(w, r));
    }

    // ---------------------------------------------------------------- records

    JsonObject bodySave(Server.Req r) {
        JsonObject u = s.user(r);
        JsonObject record = new JsonObject();
        r.params.forEach((k, v) -> {
            if (k.endsWith("Content") || k.equals("times") || k.equals("thisDay") || k.equals("thisLength")) {
                record.addProperty(k, v);
            }
        });
        if (record.size() == 0) {
            throw refuse("请填写身体数据");
        }
        String created = now();
        record.addProperty("id", s.newId());
        record.addProperty("userId", str(u, "id"));
        record.addProperty("createTime", created);
        if (!record.has("thisDay")) {
            record.addProperty("thisDay", created.substring(0, 10));
        }
        record.addProperty("thisDayFormat", str(record, "thisDay"));
        s.table("bodyRecords").add(record);
        return ok(null);
    }

    JsonObject bodyRecord(Server.Req r) {
        JsonObject u = s.user(r);
        JsonObject record = s.find("bodyRecords", "id", need(r, "id", "记录"));
        if (record == null || !str(record, "userId").equals(str(u, "id"))) {
            throw refuse("记录不存在");
        }
        return record;
    }

    JsonObject bodyUpdate(Server.Req r) {
        JsonObject record = bodyRecord(r);
        record.addProperty("secondContent", need(r, "secondContent", "补充信息"));
        return ok(null);
    }

    JsonObject bodyList(Server.Req r) {
        JsonObject u = s.user(r);
        List<JsonObject> records = new ArrayList<>(s.where("bodyRecords", "userId", str(u, "id")));
        records.sort(Comparator.comparing((JsonObject x) -> Integer.parseInt(str(x, "id"))).reversed());
        return ok(obj("list", array(Server.page(records, r))));
    }

    JsonObject bodyDelete(Server.Req r) {
        JsonObject record = bodyRecord(r);
        s.table("bodyRecords").remove(record);
        return ok(null);
    }

    JsonObject healthArchive(Server.Req r) {
        JsonObject u = s.user(r);
        String certificateNo = need(r, "certificateNo", "身份证号");
        if (certificateNo.length() != 18) {
            throw refuse("身份证号有误");
        }
        JsonObject archive = new JsonObject();
        for (String field : new String[]{"realName", "certificateNo", "gender", "birthday", "userHeight", "userWeight",
                "diseaseContent", "imgJson", "content"}) {
            archive.addProperty(field, r.get(field));
        }
        need(r, "realName", "姓名");
        archive.addProperty("userId", str(u, "id"));
        archive.addProperty("createTime", now());
        s.table("healthArchives").add(archive);
        Server.log("Health archive of user " + str(u, "id") + ": " + archive);
        return ok(null);
    }

    JsonObject feedback(Server.Req r) {
        JsonObject u = s.user(r);
        s.table("feedback").add(obj("userId", str(u, "id"), "content", need(r, "content", "反馈内容"), "createTime", now()));
        return ok(null);
    }

    // ---------------------------------------------------------------- messages

    JsonObject messages(Server.Req r) {
        JsonObject u = s.user(r);
        int type = Server.intParam(r, "type", 0);
        List<JsonObject> list = s.where("messages", "userId", str(u, "id")).stream()
                .filter(m -> type == 0 || m.get("messageType").getAsInt() == type)
                .sorted(Comparator.comparing((JsonObject m) -> str(m, "createTime")).reversed())
                .collect(Collectors.toList());
        return ok(obj("list", array(list)));
    }

    JsonObject message(Server.Req r, String key) {
        JsonObject u = s.user(r);
        JsonObject m = s.find("messages", "id", need(r, key, "消息"));
        if (m == null || !str(m, "userId").equals(str(u, "id"))) {
            throw refuse("消息不存在");
        }
        return m;
    }

    JsonObject readMessage(Server.Req r) {
        message(r, "id").addProperty("isRead", 1);
        return ok(null);
    }

    JsonObject unreadCount(Server.Req r) {
        JsonObject u = s.user(r);
        long count = s.where("messages", "userId", str(u, "id")).stream().filter(m -> m.get("isRead").getAsInt() == 0).count();
        return ok(obj("count", count));
    }

    JsonObject messageDetail(Server.Req r) {
        JsonObject m = message(r, "message_id");
        return ok(obj("is_read", str(m, "isRead"), "message_id", str(m, "id"), "title", str(m, "messageTitle"),
                "content", str(m, "messageContent"), "create_time", str(m, "createTime")));
    }

    // ---------------------------------------------------------------- live

    JsonObject liveAnswer(JsonObject room) {
        String push = "rtmp://localhost:" + s.rtmpPort + "/live/" + str(room, "liveroom_id");
        JsonObject liveObj = room.deepCopy();
        liveObj.addProperty("mobile_push_url", push);
        liveObj.addProperty("pc_push_url", push);
        liveObj.addProperty("mobile_pull_url", push);
        liveObj.addProperty("pc_pull_url", push);
        return ok(obj("liveObj", liveObj, "piliVO", obj("rtmpUrl", push, "hlsUrl", "", "hdlUrl", "", "liveUrl", push, "shopUrl", ""),
                "streamInfo", obj("disabledTill", 0, "key", str(room, "liveroom_id"), "hub", "live", "converts", new JsonArray())));
    }

    JsonObject createLive(Server.Req r) {
        JsonObject u = s.user(r);
        String name = need(r, "name", "直播名称");
        String id = s.newId();
        JsonObject room = obj("id", id, "liveroom_id", id, "chatroom_id", "chat" + id, "title", name, "desc", name,
                "anchor", str(u, "mobile"), "cover_picture_url", abs(r, r.get("imgPath")), "current_users", 0,
                "max_users", 100, "status", "ongoing", "startTime", System.currentTimeMillis(), "endTime", 0L,
                "passwordEnable", false);
        s.table("liveRooms").add(room);
        return liveAnswer(room);
    }

    JsonObject getLive(Server.Req r) {
        JsonObject room = s.find("liveRooms", "liveroom_id", need(r, "liveroom_id", "直播间"));
        if (room == null) {
            throw refuse("直播间不存在");
        }
        return liveAnswer(room);
    }
}
