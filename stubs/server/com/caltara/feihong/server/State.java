// Part of the stand-in for the app's backend (see StubServer): the beans it answers with, shaped
// like the app's bean/*.kt (JSON names are the Kotlin property names), its in-memory state and the
// small data set it is seeded with at start. URLs it hands out are stored with the prefix HOST,
// which StubServer replaces by the base URL the request came to.
package com.caltara.feihong.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

class State {
    static final String HOST = "@HOST@/";

    // ---- beans (every field set, strings "" rather than null: the app's data classes have no
    // no-arg constructor, so Gson would leave missing fields null) ----
    static class User {
        int userId; String userMobile = "", userEmail = "", password = "", nickName = "", trueName = "", unionid = "";
        int sex = 1; String headImgUrl = "", work = "", signature = "", description = "", telephone = "", country = "",
                province = "", city = "", area = "", contactAddr = "", zip = "", wx = "", qq = "", birthDay = "",
                custom = "", lastLogin = "", loginIp = ""; int attempts; String attemptsTime = ""; long createTime;
        int status = 1; String invite = "", likeNewsType = "", token = "", areaCode = "", key = "";
        transient String pwd = "", qqOpenid = "";
        transient double cash; transient int coins, diamonds;
        transient List<Score> scores = new ArrayList<>();
        transient List<int[]> collects = new ArrayList<>();      // {type, id}, newest last
        transient List<History> history = new ArrayList<>();    // newest last
        transient Set<Integer> rewarded = new HashSet<>();      // article ids already paid for reading
    }
    static class NewType {
        int id, fatherId; String name, keywords = "", description = ""; int status = 1, sort; boolean isUICheck = false;
        NewType(int id, String name, String keywords) { this.id = id; this.name = name; this.sort = id; this.keywords = keywords; }
    }
    static class Article {   // NewBean
        long createTime; int id; String title; int uiType; String imgurl, url, source; int countView;
        String description; List<Video> videolist = new ArrayList<>();
        transient int channel; transient String body;
    }
    static class Video {     // TinyVideo
        String bucketName = ""; int countComment, countDigg, countView; long createTime; String description = "";
        long expiration; int filesize; String head_img_url = ""; int id; String imgurl = "", ossUrl = "", signature = "",
                title = ""; int typeId = 2; String userId = "", userName = "";
        transient int owner; transient Set<Integer> diggBy = new HashSet<>();
    }
    static class Comment {
        int articleId; String content, userName = "", headImgUrl = "", replyName = ""; int replyId, countDigg;
        long createTime; int fatherId, isDigg, id; Page<Comment> secondaryComments; int typeId, userId;
        transient Set<Integer> diggBy = new HashSet<>();
    }
    static class Msg {
        int belongMediaId; String content; int contentType = 1; long createTime; int fromUserId, id;
        String mediaImgUrl = ""; int mediaType, messageType, status, toUserId;   // toUserId 0: every user
        transient Set<Integer> readBy = new HashSet<>();
    }
    static class Score {
        int balance; long createTime; int id, incomeType; String remark, scoreRuleName; int score, scoreRuleId, type = 1, userId;
    }
    static class Money {
        double availMoney; int id; double lockMoney, totalMoney; int type, userid;
        Money(int type, int userid, double total) { this.type = type; this.id = userid * 10 + type; this.userid = userid; totalMoney = availMoney = total; }
    }
    static class Company {   // ComPanyBean
        String address = "", areaId = "", areaName = "", categoryId = "", categoryName = "", createTime = ""; int id;
        String imgurl = "", merchantIntroduce = "", merchantName = "", netUrl = "", phone = ""; int status;
        String wechat = "", wechatUrl = "";
    }
    static class Catager {
        int id; String name;
        Catager(int id, String name) { this.id = id; this.name = name; }
    }
    static class Life {      // LiftBean
        int id; String title, englishTitle, imgUrl, gotoTarget, createTime = "2019-01-01 00:00:00"; int type;
        String description; int uiType;
    }
    static class Apk {
        String createTime; int id; String installationPackageDownloadUrl, installationPackageVersion; int isForce;
        String minVersion; int size, status = 1, system = 1; String updateDescription; Object versionMd5 = "";
    }
    static class Banner {
        String bannerImgUrl, bannerJumpUrl, bannerName; long createTime; int id, isShow = 1, position = 1, sort, type = 1;
    }
    static class History { int id, articleId; String title, imgUrl, url; long createTime; }
    static class Digg { int id, countDigg, isDigg = 1; }
    static class Page<T> {
        List<T> content; int number, size, totalElements, totalPages, numberOfElements; boolean first, last;
        static <T> Page<T> of(List<T> all, int number, int size) {
            Page<T> p = new Page<>();
            p.number = Math.max(number, 0); p.size = size > 0 ? size : 15; p.totalElements = all.size();
            p.totalPages = (all.size() + p.size - 1) / p.size;
            int from = Math.min((int) Math.min((long) p.number * p.size, Integer.MAX_VALUE), all.size());
            p.content = new ArrayList<>(all.subList(from, Math.min(from + p.size, all.size())));
            p.numberOfElements = p.content.size(); p.first = p.number == 0; p.last = p.number >= p.totalPages - 1;
            return p;
        }
    }
    static class Stored { final String type; final byte[] data; Stored(String type, byte[] data) { this.type = type; this.data = data; } }

    // ---- state ----
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();       // phone -> code not yet used
    final Map<String, Integer> wechatCodes = new HashMap<>();   // WeChat code -> user
    final List<NewType> channels = new ArrayList<>();
    final Map<Integer, Article> articles = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<String, Integer> hotWords = new LinkedHashMap<>();
    final List<Catager> categories = new ArrayList<>(), regions = new ArrayList<>();
    final List<Company> companies = new ArrayList<>();
    final List<Life> lifeServices = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();          // {userId, content, imgUrl}
    final Map<String, Stored> files = new HashMap<>();          // path under files/ -> content
    Apk apk;
    int nextId = 1000;

    int id() { return ++nextId; }

    User addUser(String phone, String areaCode, String nick) {
        User u = new User();
        u.userId = id(); u.userMobile = u.telephone = phone; u.areaCode = areaCode == null ? "" : areaCode;
        u.nickName = nick; u.createTime = System.currentTimeMillis(); u.invite = "FH" + u.userId;
        u.headImgUrl = HOST + "files/img" + (u.userId % 6 + 1) + ".png";
        users.put(u.userId, u);
        credit(u, 2, 100, "新用户注册奖励");
        message(0, u.userId, 2, 0, "欢迎加入飞鸿资讯，阅读文章即可赚取金币");
        return u;
    }

    User userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users.values()) if (u.userMobile.equals(phone)) return u;
        return null;
    }

    String login(User u) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userId);
        u.lastLogin = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        return token;
    }

    /** Credits coins (incomeType 2) or diamonds (3) and writes the score detail row. */
    void credit(User u, int incomeType, int amount, String rule) {
        Score s = new Score();
        s.id = id(); s.userId = u.userId; s.incomeType = incomeType; s.score = amount; s.scoreRuleName = s.remark = rule;
        s.scoreRuleId = rule.hashCode() & 0xffff; s.createTime = System.currentTimeMillis();
        s.balance = incomeType == 2 ? (u.coins += amount) : (u.diamonds += amount);
        u.scores.add(s);
    }

    Msg message(int from, int to, int type, int mediaId, String content) {
        Msg m = new Msg();
        m.id = id(); m.fromUserId = from; m.toUserId = to; m.messageType = type; m.belongMediaId = mediaId;
        m.mediaType = mediaId == 0 ? 0 : 1; m.content = content; m.createTime = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    String nameOf(List<Catager> list, String ids) {
        StringBuilder b = new StringBuilder();
        for (String i : ids.split(",")) for (Catager c : list) if (String.valueOf(c.id).equals(i.trim())) b.append(b.length() > 0 ? "," : "").append(c.name);
        return b.toString();
    }

    // ---- seed ----
    State() {
        int[] colors = {0xd9534f, 0xf0ad4e, 0x5cb85c, 0x5bc0de, 0x337ab7, 0x9b59b6};
        for (int i = 0; i < colors.length; i++) files.put("img" + (i + 1) + ".png", new Stored("image/png", png(colors[i])));
        files.put("app-release.apk", new Stored("application/vnd.android.package-archive", new byte[0]));

        User a = addUser("13800000001", "86", "飞鸿小编"); a.pwd = "123456"; a.signature = "每天带你看新闻"; a.sex = 1; a.likeNewsType = "1,2";
        User b = addUser("13800000002", "86", "短视频达人"); b.pwd = "123456"; b.signature = "记录生活"; b.sex = 2;
        credit(a, 3, 5, "邀请好友奖励");

        String[][] chs = {{"推荐", "今日要闻"}, {"科技", "手机 芯片 人工智能"}, {"体育", "足球 篮球"}, {"娱乐", "电影 音乐"}, {"财经", "股市 理财"}};
        for (int i = 0; i < chs.length; i++) channels.add(new NewType(i + 1, chs[i][0], chs[i][1]));
        String[] words = {"手机", "足球", "电影", "理财", "人工智能", "篮球", "芯片", "音乐"};
        for (int i = 0; i < words.length; i++) hotWords.put(words[i], words.length - i);

        for (int i = 1; i <= 8; i++) {
            User owner = i % 2 == 0 ? b : a;
            Video v = new Video();
            v.id = id(); v.owner = owner.userId; v.userId = String.valueOf(owner.userId); v.userName = owner.nickName;
            v.head_img_url = owner.headImgUrl; v.signature = owner.signature; v.title = "短视频 " + i + "：" + words[i - 1] + "现场";
            v.description = v.title; v.imgurl = HOST + "files/img" + (i % 6 + 1) + ".png";
            v.ossUrl = HOST + "files/video" + i + ".mp4"; v.createTime = System.currentTimeMillis() - i * 1800_000L;
            v.countDigg = i * 3; v.countView = i * 40;
            videos.put(v.id, v);
        }

        long now = System.currentTimeMillis();
        String[] kinds = {"", "图文", "组图", "视频", "短视频", "广告", "组图广告"};
        int n = 0;
        for (NewType c : channels) {
            for (int k = 0; k < 3; k++) {
                for (int ui = 1; ui <= 6; ui++) {
                    Article r = new Article();
                    r.id = id(); r.channel = c.id; r.uiType = ui; r.createTime = now - (++n) * 600_000L;
                    String word = c.keywords.split(" ")[k % c.keywords.split(" ").length];
                    r.title = c.name + kinds[ui] + "：" + word + "新动态第" + (k + 1) + "期";
                    r.source = ui >= 5 ? "广告" : "飞鸿资讯"; r.countView = 100 + n * 7;
                    r.description = r.title + "，点击查看详情。";
                    r.body = r.description + "本文介绍了" + word + "领域的最新进展与观点。";
                    String img = HOST + "files/img" + (n % 6 + 1) + ".png";
                    r.imgurl = ui == 2 || ui == 6 ? img + "," + HOST + "files/img" + ((n + 1) % 6 + 1) + ".png," + HOST + "files/img" + ((n + 2) % 6 + 1) + ".png" : img;
                    r.url = ui == 3 ? HOST + "files/video" + (k + 1) + ".mp4" : ui >= 5 ? HOST + "h5/advert/" + r.id + ".html" : HOST + "h5/newsPage.html?id=" + r.id;
                    articles.put(r.id, r);
                }
            }
        }

        Article first = articles.values().iterator().next();
        Comment top = new Comment();
        top.id = id(); top.articleId = first.id; top.typeId = 1; top.userId = b.userId; top.content = "写得很好，支持！";
        top.createTime = now - 300_000L; comments.add(top);
        Comment reply = new Comment();
        reply.id = id(); reply.articleId = first.id; reply.typeId = 1; reply.userId = a.userId; reply.fatherId = top.id; reply.replyId = b.userId;
        reply.content = "谢谢支持"; reply.createTime = now - 200_000L; comments.add(reply);
        Video firstVideo = videos.values().iterator().next();
        Comment videoComment = new Comment();
        videoComment.id = id(); videoComment.articleId = firstVideo.id; videoComment.typeId = 2; videoComment.userId = b.userId; videoComment.content = "这个视频不错"; videoComment.createTime = now - 100_000L;
        comments.add(videoComment); firstVideo.countComment = 1;

        message(0, 0, 1, 0, "系统通知：飞鸿资讯新版本上线，欢迎体验");
        message(0, 0, 1, 0, "系统通知：每日阅读文章可领取金币奖励");

        String[] cats = {"餐饮美食", "生活服务", "教育培训", "医疗健康", "房产家居"};
        for (int i = 0; i < cats.length; i++) categories.add(new Catager(i + 1, cats[i]));
        String[] regs = {"城东区", "城西区", "城南区", "城北区", "开发区"};
        for (int i = 0; i < regs.length; i++) regions.add(new Catager(i + 1, regs[i]));
        String[][] cos = {{"老街面馆", "1", "1"}, {"好味快餐", "2", "1"}, {"家政服务中心", "3", "2"}, {"快修开锁", "1", "2"},
                {"启明培训学校", "4", "3"}, {"仁心诊所", "2", "4"}, {"安居装修", "5", "5"}, {"便民洗衣店", "3", "2"}};
        for (int i = 0; i < cos.length; i++) {
            Company c = new Company();
            c.id = id(); c.merchantName = cos[i][0]; c.areaId = cos[i][1]; c.categoryId = cos[i][2];
            c.areaName = nameOf(regions, c.areaId); c.categoryName = nameOf(categories, c.categoryId);
            c.address = c.areaName + "人民路" + (i + 1) * 11 + "号"; c.phone = "0571-8800" + (1000 + i);
            c.merchantIntroduce = c.merchantName + "，" + c.categoryName + "，诚信经营。"; c.wechat = "shop" + (i + 1);
            c.imgurl = HOST + "files/img" + (i % 6 + 1) + ".png"; c.createTime = "2019-03-0" + (i + 1) + " 10:00:00"; c.status = 1;
            companies.add(c);
        }

        Object[][] lifes = {{"企业黄页", "Yellow Pages", "company", 1}, {"话费充值", "Recharge", null, 3},
                {"天气预报", "Weather", null, 2}, {"快递查询", "Express", null, 2}};
        for (int i = 0; i < lifes.length; i++) {
            Life life = new Life();
            life.id = i + 1; life.title = (String) lifes[i][0]; life.englishTitle = (String) lifes[i][1]; life.type = (Integer) lifes[i][3];
            life.gotoTarget = lifes[i][2] != null ? (String) lifes[i][2] : HOST + "h5/life/" + life.id + ".html";
            life.imgUrl = HOST + "files/img" + (i + 1) + ".png"; life.description = life.title + "，方便快捷"; life.uiType = i % 2 + 1;
            lifeServices.add(life);
        }

        for (int i = 1; i <= 2; i++) {
            Banner banner = new Banner();
            banner.id = i; banner.sort = i; banner.bannerName = i == 1 ? "邀请好友赚钻石" : "阅读赚金币"; banner.createTime = now;
            banner.bannerImgUrl = HOST + "files/img" + i + ".png"; banner.bannerJumpUrl = HOST + (i == 1 ? "h5/invite.html" : "h5/incomeRead.html");
            banners.add(banner);
        }

        apk = new Apk();
        apk.id = 1; apk.createTime = "2019-05-01 12:00:00"; apk.installationPackageVersion = "1.0.1"; apk.minVersion = "1.0.0";
        apk.installationPackageDownloadUrl = HOST + "files/app-release.apk"; apk.isForce = 0;
        apk.updateDescription = "1.修复已知问题\n2.优化阅读体验";
    }

    /** A plain one-colour picture for the seeded covers and avatars. */
    static byte[] png(int rgb) {
        try {
            BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) for (int y = 0; y < 100; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
