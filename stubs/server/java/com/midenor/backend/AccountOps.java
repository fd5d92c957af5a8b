package com.midenor.backend;

import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.net.message.ChangePasswordRequestMsg;
import com.midenor.net.message.CommonResponseMsg;
import com.midenor.net.message.CouponAddLinkMsg;
import com.midenor.net.message.CouponInfoChangedMsg;
import com.midenor.net.message.CouponInquiryOneCodeDetailMsg;
import com.midenor.net.message.CouponInquiryOneCodeDetailResponseMsg;
import com.midenor.net.message.FindPasswordRequestMsg;
import com.midenor.net.message.HeartBeatResponseMsg;
import com.midenor.net.message.KickOfflineMsg;
import com.midenor.net.message.LogInRequestMsg;
import com.midenor.net.message.LogInResponseMsg;
import com.midenor.net.message.NetMessagePacker;
import com.midenor.net.message.NetMessageTypeEnum;
import com.midenor.net.message.RegisterUserRequestMsg;
import com.midenor.net.message.UserAttributesChangedMsg;
import com.midenor.net.message.UserFeadbackRequestMsg;
import com.midenor.tools.Tools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Accounts: the TCP side (login, register, find and change the password, feedback, heartbeat,
 * kick-offline) on its own port, and the HTTP ops for the account info, profile changes, WeChat
 * and QQ login, cancelling, the user data sync, classmates, teachers, referrals and the avatar.
 * The app reaches the TCP side with the setting app.tcp=127.0.0.1:TcpPort().
 */
public class AccountOps {

    /** One account. */
    public static class User {
        public long Id;
        public String Name = "";
        public String Password = "";
        public String NickName = "";
        public String RealName = "";
        public String Attributes = "";
        public String Cellphone = "";
        public String QQOpenId = "";
        public String WXOpenId = "";
        /** 0 user name, 1 QQ, 2 WeChat. */
        public int AccountType = 0;
        public long RecommendUserId = 0;
        public int UploadSum = 0;
        public int ShareSum = 0;
        public int PointSum = 0;
    }

    /** A teacher (partner) shown to the users of a partner code; "" is everyone else's. */
    public static class Teacher {
        public String PartnerCode = "";
        public String WxPic = "";
        public String Descrip = "";
    }

    public final Map<Long, User> Users = Collections.synchronizedMap(new LinkedHashMap<Long, User>());
    /** The synced UserData of each user (plain XML). */
    public final Map<Long, byte[]> UserDatas = Collections.synchronizedMap(new HashMap<Long, byte[]>());
    /** Feedback received: "user: text". */
    public final List<String> Feedbacks = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** Pending records the app uploaded with its user data: "uid|section|<i .../>". */
    public final List<String> UploadedRecords = new java.util.concurrent.CopyOnWriteArrayList<String>();
    public final List<Teacher> Teachers = new java.util.concurrent.CopyOnWriteArrayList<Teacher>();
    /** The users of each successful TCP login, oldest first. */
    public final List<Long> LogIns = new java.util.concurrent.CopyOnWriteArrayList<Long>();
    /** Avatars (plain image bytes). */
    public final Map<Long, byte[]> UserIcons = Collections.synchronizedMap(new HashMap<Long, byte[]>());

    private final BackendServer server;
    private final ServerSocket tcpServer;
    private final Map<Integer, Connection> connections = Collections.synchronizedMap(new HashMap<Integer, Connection>());
    private final AtomicInteger connectionIds = new AtomicInteger(100);

    public AccountOps(BackendServer server) throws IOException {
        this.server = server;
        User lily = new User();
        lily.Id = 1001;
        lily.Name = "lily";
        lily.Password = "123456";
        lily.NickName = "Lily";
        lily.Attributes = "act=0";
        lily.Cellphone = "13800001001";
        Users.put(lily.Id, lily);
        Teacher teacher = AddTeacher("", "teacher_default.png", "芝麻单词老师：添加微信，获取学习指导");

        server.On("/Account.ashx", "userinfo", r -> {
            User u = Users.get(LongParam(r, "uid"));
            return u == null ? null : BackendServer.Utf8(AccountInfoXml(u));
        });
        server.On("/Account.ashx", "changerealname2", r -> {
            User u = Users.get(LongParam(r, "uid"));
            if (u == null || r.Param("realn").trim().isEmpty()) {
                return BackendServer.Utf8("fail");
            }
            u.RealName = r.Param("realn").trim();
            u.NickName = u.RealName;
            return BackendServer.Utf8("success");
        });
        server.On("/Account.ashx", "changenickname", r -> {
            User u = Users.get(LongParam(r, "uid"));
            if (u == null || r.Param("nickn").trim().isEmpty()) {
                return BackendServer.Utf8("fail");
            }
            u.NickName = r.Param("nickn").trim();
            return BackendServer.Utf8("success");
        });
        server.On("/Account.ashx", "changeregion", r -> {
            User u = Users.get(LongParam(r, "uid"));
            if (u == null) {
                return BackendServer.Utf8("fail");
            }
            u.Attributes = SetAttribute(u.Attributes, "schoolp", r.Param("schoolp"));
            u.Attributes = SetAttribute(u.Attributes, "schoolc", r.Param("schoolc"));
            u.Attributes = SetAttribute(u.Attributes, "schoolr", r.Param("schoolr"));
            return BackendServer.Utf8("success");
        });
        server.On("/Account.ashx", "wxlogin", r -> {
            //the stand-in takes the authorisation code as the WeChat user
            String code = r.Param("code");
            // The authorisation code itself becomes the WeChat openid (as "wx_" + code), so each
            // new code makes a new account here; in WeChat's OAuth flow a code is single-use, and
            // the server exchanges it with WeChat for the user's openid, which stays the same from
            // one login to the next.
            return code.isEmpty() ? null : BackendServer.Utf8(AccountInfoXml(OpenIdUser("wx_" + code, 2)));
        });
        server.On("/Account.ashx", "qqlogin", r -> {
            String openId = r.Param("openid");
            return openId.isEmpty() ? null : BackendServer.Utf8(AccountInfoXml(OpenIdUser(openId, 1)));
        });
        server.On("/Account.ashx", "cancelaccount", r -> {
            User u = Users.get(LongParam(r, "uid"));
            if (u == null || u.Password.isEmpty() || !u.Password.equals(r.Param("ps"))) {
                return BackendServer.Utf8("fail");
            }
            Users.remove(u.Id);
            UserDatas.remove(u.Id);
            UserIcons.remove(u.Id);
            return BackendServer.Utf8("success");
        });
        server.On("/Synchronize.ashx", null, this::Synchronize);
        server.On("/Market/wx_partner.aspx", "get_camp_student_infos", r -> BackendServer.Utf8(CampStudents(LongParam(r, "uid"))));
        server.On("/Market/wx_partner.aspx", "get_partners_by_id", r -> BackendServer.Utf8(TeachersOf(LongParam(r, "uid"))));
        server.On("/Market/wx_partner.aspx", "get_my_recommend_infos", r -> BackendServer.Utf8(Recommended(LongParam(r, "uid"))));
        server.On("/RecommendCodeTip.aspx", "inputcode", r -> BackendServer.Utf8(InputRecommendCode(LongParam(r, "uid"), r.Param("code").trim())));
        server.On("/ImageUploader.ashx", "usericon", r -> {
            long uid = LongParam(r, "uid");
            if (!Users.containsKey(uid) || r.body.length < 100) {
                return BackendServer.Utf8("fail");
            }
            UserIcons.put(uid, r.body);
            ServeUserIcon(uid);
            return BackendServer.Utf8("success");
        });
        server.On("/data/res/province.json", null, r -> BackendServer.Utf8(
                "[{\"name\":\"北京市\",\"city\":[{\"name\":\"北京市\",\"area\":[\"东城区\",\"西城区\",\"海淀区\",\"朝阳区\"]}]},"
                        + "{\"name\":\"广东省\",\"city\":[{\"name\":\"广州市\",\"area\":[\"天河区\",\"越秀区\"]},{\"name\":\"深圳市\",\"area\":[\"南山区\",\"福田区\"]}]}]"));

        //a server on a fixed HTTP port takes the next port for TCP (the pom's app.tcp default); on a free port, a free one
        tcpServer = new ServerSocket(server.RequestedPort == 0 ? 0 : server.RequestedPort + 1, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::AcceptLoop, "account-tcp");
        accept.setDaemon(true);
        accept.start();
        System.out.println("account TCP stand-in on 127.0.0.1:" + TcpPort() + " (app setting: -Dapp.tcp=127.0.0.1:" + TcpPort() + ")");
    }

    public int TcpPort() {
        return tcpServer.getLocalPort();
    }

    public void Stop() throws IOException {
        tcpServer.close();
        synchronized (connections) {
            for (Connection c : connections.values()) {
                c.Close();
            }
        }
    }

    /** Drops every TCP connection (as a restart or a network break would). */
    public void DropConnections() {
        List<Connection> all;
        synchronized (connections) {
            all = new ArrayList<Connection>(connections.values());
        }
        for (Connection c : all) {
            c.Close();
        }
    }

    /** Changes an account's attributes (e.g. a renewal entered by the staff) and tells its logged-in devices. */
    public void SetAttributes(long uid, String attributes) {
        User u = Users.get(uid);
        if (u == null) {
            return;
        }
        u.Attributes = attributes;
        UserAttributesChangedMsg msg = new UserAttributesChangedMsg();
        msg.UserId = (int) uid;
        msg.UserAttributes = AttributesOf(u);
        List<Connection> online = new ArrayList<Connection>();
        synchronized (connections) {
            for (Connection c : connections.values()) {
                if (c.UserId == uid) {
                    online.add(c);
                }
            }
        }
        for (Connection c : online) {
            c.Send(msg.ToBytes());
        }
    }

    /** Sends a message to every connection where the user is logged in; returns how many got it. */
    public int SendToUser(long uid, byte[] body) {
        List<Connection> online = new ArrayList<Connection>();
        synchronized (connections) {
            for (Connection c : connections.values()) {
                if (c.UserId == uid) {
                    online.add(c);
                }
            }
        }
        for (Connection c : online) {
            c.Send(body);
        }
        return online.size();
    }

    public Teacher AddTeacher(String partnerCode, String wxPic, String descrip) {
        Teacher t = new Teacher();
        t.PartnerCode = partnerCode;
        t.WxPic = wxPic;
        t.Descrip = descrip;
        Teachers.add(t);
        final byte[] pic = PicBytes(new Color(0x1E, 0x88, 0xE5));
        server.On("/data/teachericons/" + wxPic, null, r -> EncryptPic(pic));
        return t;
    }

    //-------------------------------- accounts --------------------------------

    public User FindUser(String nameOrPhone) {
        synchronized (Users) {
            for (User u : Users.values()) {
                if (!nameOrPhone.isEmpty() && (nameOrPhone.equals(u.Name) || nameOrPhone.equals(u.Cellphone))) {
                    return u;
                }
            }
        }
        return null;
    }

    private User NewUser() {
        User u = new User();
        synchronized (Users) {
            long id = 1001;
            for (long key : Users.keySet()) {
                id = Math.max(id, key + 1);
            }
            u.Id = id;
            u.Attributes = "act=0,rtime=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Users.put(id, u);
        }
        return u;
    }

    private User OpenIdUser(String openId, int accountType) {
        synchronized (Users) {
            for (User u : Users.values()) {
                if (openId.equals(accountType == 1 ? u.QQOpenId : u.WXOpenId)) {
                    return u;
                }
            }
            User u = NewUser();
            u.AccountType = accountType;
            u.NickName = accountType == 1 ? "QQ用户" : "微信用户";
            if (accountType == 1) {
                u.QQOpenId = openId;
            } else {
                u.WXOpenId = openId;
            }
            return u;
        }
    }

    static boolean IsVIP(String attributes) {
        String expire = GetAttribute(attributes, "expiretime");
        if (expire.equals("-1")) {
            return true;
        }
        return !expire.isEmpty() && expire.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
    }

    public String AccountInfoXml(User u) {
        int recommendSum = 0;
        synchronized (Users) {
            for (User other : Users.values()) {
                if (other.RecommendUserId == u.Id) {
                    recommendSum++;
                }
            }
        }
        String attributes = AttributesOf(u);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><UserAccountInfo>"
                + Tag("UserId", String.valueOf(u.Id)) + Tag("UserName", u.Name) + Tag("NickName", u.NickName)
                + Tag("RealName", u.RealName) + Tag("IsVIP", IsVIP(u.Attributes) ? "1" : "0")
                + Tag("HasCellphone", u.Cellphone.isEmpty() ? "0" : "1") + Tag("UploadSum", String.valueOf(u.UploadSum))
                + Tag("ShareSum", String.valueOf(u.ShareSum)) + Tag("RecommendSum", String.valueOf(recommendSum))
                + Tag("RecommendUserId", String.valueOf(u.RecommendUserId)) + Tag("StudyDays", String.valueOf(StudyDays(u.Id)))
                + Tag("PointSum", String.valueOf(u.PointSum)) + Tag("AccountType", String.valueOf(u.AccountType))
                + Tag("QQOpenId", u.QQOpenId) + Tag("WXOpenId", u.WXOpenId) + Tag("Attributes", attributes)
                + "</UserAccountInfo>";
    }

    /** The attribute string the app gets: the stored attributes with the nickname and the cellphone. */
    public static String AttributesOf(User u) {
        String attributes = u.Attributes;
        if (!u.NickName.isEmpty()) {
            attributes = SetAttribute(attributes, "nickname", u.NickName);
        }
        if (!u.Cellphone.isEmpty()) {
            attributes = SetAttribute(attributes, "cellphone", u.Cellphone);
        }
        return attributes;
    }

    private static String Tag(String name, String value) {
        return "<" + name + ">" + Escape(value) + "</" + name + ">";
    }

    private static String Escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static long LongParam(BackendServer.Request r, String name) {
        try {
            return Long.parseLong(r.Param(name).trim());
        } catch (NumberFormatException ee) {
            return 0;
        }
    }

    static String GetAttribute(String attributes, String name) {
        for (String pair : attributes.split(",")) {
            if (pair.trim().startsWith(name + "=")) {
                return pair.trim().substring(name.length() + 1);
            }
        }
        return "";
    }

    static String SetAttribute(String attributes, String name, String value) {
        StringBuilder sb = new StringBuilder();
        boolean found = false;
        for (String pair : attributes.split(",")) {
            if (pair.trim().isEmpty()) {
                continue;
            }
            if (pair.trim().startsWith(name + "=")) {
                pair = name + "=" + value.replace(",", " ");
                found = true;
            }
            sb.append(sb.length() > 0 ? "," : "").append(pair.trim());
        }
        if (!found) {
            sb.append(sb.length() > 0 ? "," : "").append(name).append("=").append(value.replace(",", " "));
        }
        return sb.toString();
    }

    //-------------------------------- classmates, teachers, referrals --------------------------------

    /** Classmates: the users of the same camp (attribute rcoupon), ranked by remembered words. */
    private String CampStudents(long uid) {
        User me = Users.get(uid);
        String camp = me == null ? "" : GetAttribute(me.Attributes, "rcoupon");
        List<User> mates = new ArrayList<User>();
        if (!camp.isEmpty()) {
            synchronized (Users) {
                for (User u : Users.values()) {
                    if (camp.equals(GetAttribute(u.Attributes, "rcoupon"))) {
                        mates.add(u);
                    }
                }
            }
        }
        mates.sort((a, b) -> RememberedWords(b.Id) - RememberedWords(a.Id));
        StringBuilder details = new StringBuilder();
        for (int i = 0; i < mates.size(); i++) {
            User u = mates.get(i);
            details.append(i > 0 ? "," : "").append("{\"uid\":").append(u.Id)
                    .append(",\"ss\":0,\"nickn\":\"").append(Json(u.NickName))
                    .append("\",\"schoolp\":\"").append(Json(GetAttribute(u.Attributes, "schoolp")))
                    .append("\",\"schoolc\":\"").append(Json(GetAttribute(u.Attributes, "schoolc")))
                    .append("\",\"schoolr\":\"").append(Json(GetAttribute(u.Attributes, "schoolr")))
                    .append("\",\"wordsum\":").append(RememberedWords(u.Id))
                    .append(",\"rank\":").append(i + 1)
                    .append(",\"studydays\":").append(StudyDays(u.Id))
                    .append(",\"studyminutes\":").append(ConfigValue(u.Id, "tum"))
                    .append(",\"ip\":\"").append("1".equals(GetAttribute(u.Attributes, "ip")) ? "1" : "0").append("\"}");
        }
        return "{\"ret\":\"success\",\"sum\":" + mates.size() + ",\"details\":[" + details + "]}";
    }

    private String TeachersOf(long uid) {
        User u = Users.get(uid);
        if (u == null) {
            return "{\"ret\":\"fail\",\"msg\":\"用户不存在\"}";
        }
        String code = GetAttribute(u.Attributes, "pc");
        StringBuilder details = new StringBuilder();
        synchronized (Teachers) {
            for (int pass = 0; pass < 2 && details.length() == 0; pass++) {
                for (Teacher t : Teachers) {
                    if (t.PartnerCode.equals(pass == 0 ? code : "")) {
                        details.append(details.length() > 0 ? "," : "").append("{\"wxPic\":\"").append(Json(t.WxPic))
                                .append("\",\"descrip\":\"").append(Json(t.Descrip)).append("\"}");
                    }
                }
            }
        }
        return "{\"ret\":\"success\",\"details\":[" + details + "]}";
    }

    private String Recommended(long uid) {
        StringBuilder details = new StringBuilder();
        int number = 0;
        synchronized (Users) {
            for (User u : Users.values()) {
                if (uid > 0 && u.RecommendUserId == uid) {
                    number++;
                    details.append(details.length() > 0 ? "," : "").append("{\"userId\":").append(u.Id)
                            .append(",\"number\":").append(number).append(",\"nickname\":\"").append(Json(u.NickName))
                            .append("\",\"campCode\":\"").append(Json(GetAttribute(u.Attributes, "rcoupon")))
                            .append("\",\"ispurchased\":\"").append(IsVIP(u.Attributes) ? "1" : "0").append("\"}");
                }
            }
        }
        return "{\"ret\":\"success\",\"sum\":" + number + ",\"details\":[" + details + "]}";
    }

    private String InputRecommendCode(long uid, String code) {
        User u = Users.get(uid);
        User recommender = code.isEmpty() ? null : FindRecommender(code);
        if (u == null) {
            return "{\"ret\":\"fail\",\"msg\":\"用户不存在\"}";
        }
        if (u.RecommendUserId > 0) {
            return "{\"ret\":\"fail\",\"msg\":\"已经填写过推荐人\"}";
        }
        if (recommender == null || recommender.Id == u.Id) {
            return "{\"ret\":\"fail\",\"msg\":\"推荐人不存在\"}";
        }
        u.RecommendUserId = recommender.Id;
        return "{\"ret\":\"success\"}";
    }

    private User FindRecommender(String code) {
        try {
            User u = Users.get(Long.parseLong(code));
            if (u != null) {
                return u;
            }
        } catch (NumberFormatException ee) {
            //not an id
        }
        return FindUser(code);
    }

    private static String Json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private void ServeUserIcon(final long uid) {
        server.On("/data/usericons/" + uid, null, r -> {
            byte[] icon = UserIcons.get(uid);
            return icon == null ? null : EncryptPic(icon);
        });
    }

    /** Pictures travel encrypted the way the app's PicDecrypt expects. */
    static byte[] EncryptPic(byte[] plain) throws Exception {
        java.lang.reflect.Field key = StaticEncryptAlgorithms.class.getDeclaredField("PicKey");
        key.setAccessible(true);
        return StaticEncryptAlgorithms.DESEncrypt(plain, (String) key.get(null));
    }

    static byte[] PicBytes(Color color) {
        try {
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 120, 120);
            g.setColor(Color.WHITE);
            g.fillOval(30, 30, 60, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException ee) {
            return new byte[0];
        }
    }

    //-------------------------------- user data sync --------------------------------

    /**
     * POST Synchronize.ashx?uid=&platform=4&bzip=1: an empty body asks for the stored copy; a body
     * (the zipped UserData) is merged with it. The reply is the merged copy, zipped when bzip=1.
     */
    private byte[] Synchronize(BackendServer.Request r) throws Exception {
        long uid = LongParam(r, "uid");
        User u = Users.get(uid);
        if (u == null) {
            return null;
        }
        boolean zipped = "1".equals(r.Param("bzip"));
        byte[] stored = UserDatas.get(uid);
        Document result;
        if (r.body.length == 0) {
            result = Parse(stored != null ? stored : BackendServer.Utf8("<UserData id=\"" + uid + "\"><Config/></UserData>"));
        } else {
            Document incoming = Parse(zipped ? Unzip(r.body) : r.body);
            if (!String.valueOf(uid).equals(incoming.getDocumentElement().getAttribute("id"))) {
                return null;
            }
            result = Merge(stored == null ? null : Parse(stored), incoming, uid);
        }
        ApplyAccount(result.getDocumentElement(), u);
        byte[] xml = Serialize(result);
        UserDatas.put(uid, xml);
        return zipped ? Zip(xml, String.valueOf(uid)) : xml;
    }

    /** The account fields of the user data come from the account (its attributes keep the VIP state). */
    private void ApplyAccount(Element root, User u) {
        root.setAttribute("id", String.valueOf(u.Id));
        root.setAttribute("un", u.Name);
        root.setAttribute("nn", u.NickName);
        root.setAttribute("rn", u.RealName);
        root.setAttribute("ua", AttributesOf(u));
        root.setAttribute("at", String.valueOf(u.AccountType));
        root.setAttribute("cellphone", u.Cellphone);
        root.setAttribute("hasphone", u.Cellphone.isEmpty() ? "0" : "1");
        root.setAttribute("recuid", String.valueOf(u.RecommendUserId));
    }

    /**
     * The copy with the newer Config time stamp is the base; the other adds the words, letters,
     * patterns and bookmarks it lacks, and replaces those it has newer (bookmark: further on).
     * The used minutes never go down. Pending uploads are taken into UploadedRecords.
     */
    private Document Merge(Document stored, Document incoming, long uid) {
        for (String section : new String[]{"UpWordTestInfos", "UpLevelTestInfos", "UpWordWrongInfos", "UpUseTimeLogs"}) {
            for (Element item : Items(incoming, section)) {
                UploadedRecords.add(uid + "|" + section + "|" + ElementText(item));
            }
        }
        Document base = incoming;
        Document other = stored;
        if (stored != null && ConfigText(stored, "ts").compareTo(ConfigText(incoming, "ts")) > 0) {
            base = stored;
            other = incoming;
        }
        if (other != null) {
            MergeItems(base, other, "LearnInfo", null);
            MergeItems(base, other, "AZLetterInfos", null);
            MergeItems(base, other, "PatternLearnInfo", "t");
            MergeItems(base, other, "BookMark", "bn");
            long tum = Math.max(ParseLong(ConfigText(base, "tum")), ParseLong(ConfigText(other, "tum")));
            SetConfigText(base, "tum", String.valueOf(tum));
        }
        for (String section : new String[]{"UpWordTestInfos", "UpLevelTestInfos", "UpWordWrongInfos", "UpUseTimeLogs"}) {
            for (Element item : Items(base, section)) {
                item.getParentNode().removeChild(item);
            }
        }
        return base;
    }

    private void MergeItems(Document base, Document other, String section, String keyAttribute) {
        Element baseSection = Section(base, section);
        Map<String, Element> have = new HashMap<String, Element>();
        for (Element item : Items(base, section)) {
            have.put(Key(item, keyAttribute), item);
        }
        for (Element item : Items(other, section)) {
            String key = Key(item, keyAttribute);
            Element mine = have.get(key);
            if (mine != null && !IsNewer(item, mine, section)) {
                continue;
            }
            if (baseSection == null) {
                baseSection = base.createElement(section);
                base.getDocumentElement().appendChild(baseSection);
            }
            Node copy = base.importNode(item, true);
            if (mine != null) {
                baseSection.replaceChild(copy, mine);
            } else {
                baseSection.appendChild(copy);
            }
            have.put(key, (Element) copy);
        }
        if (baseSection != null && baseSection.hasAttribute("s")) {
            baseSection.setAttribute("s", String.valueOf(Items(base, section).size()));
        }
    }

    private static String Key(Element item, String keyAttribute) {
        return keyAttribute == null ? item.getTextContent().trim() : item.getAttribute(keyAttribute);
    }

    private static boolean IsNewer(Element a, Element b, String section) {
        if (section.equals("BookMark")) {
            return ParseLong(a.getAttribute("cw")) > ParseLong(b.getAttribute("cw"));
        }
        if (section.equals("PatternLearnInfo")) {
            return ParseLong(a.getAttribute("pt")) > ParseLong(b.getAttribute("pt"));
        }
        long ta = Math.max(ParseLong(a.getAttribute("t")), ParseLong(a.getAttribute("lmt")));
        long tb = Math.max(ParseLong(b.getAttribute("t")), ParseLong(b.getAttribute("lmt")));
        return ta > tb;
    }

    private static long ParseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException ee) {
            return 0;
        }
    }

    private static Element Section(Document doc, String section) {
        NodeList list = doc.getDocumentElement().getElementsByTagName(section);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static List<Element> Items(Document doc, String section) {
        List<Element> items = new ArrayList<Element>();
        Element s = Section(doc, section);
        if (s != null) {
            for (Node n = s.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals("i")) {
                    items.add((Element) n);
                }
            }
        }
        return items;
    }

    private static String ConfigText(Document doc, String name) {
        Element config = Section(doc, "Config");
        if (config == null) {
            return "";
        }
        NodeList list = config.getElementsByTagName(name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    private static void SetConfigText(Document doc, String name, String value) {
        Element config = Section(doc, "Config");
        if (config == null) {
            return;
        }
        NodeList list = config.getElementsByTagName(name);
        if (list.getLength() > 0) {
            list.item(0).setTextContent(value);
        }
    }

    private String ConfigValue(long uid, String name) {
        try {
            byte[] data = UserDatas.get(uid);
            String v = data == null ? "" : ConfigText(Parse(data), name);
            return v.isEmpty() ? "0" : String.valueOf(ParseLong(v));
        } catch (Exception ee) {
            return "0";
        }
    }

    private int StudyDays(long uid) {
        return (int) ParseLong(ConfigValue(uid, "stl"));
    }

    /** Words remembered (2) or mastered (16). */
    private int RememberedWords(long uid) {
        try {
            byte[] data = UserDatas.get(uid);
            if (data == null) {
                return 0;
            }
            int sum = 0;
            for (Element item : Items(Parse(data), "LearnInfo")) {
                if ((ParseLong(item.getAttribute("a")) & 18) != 0) {
                    sum++;
                }
            }
            return sum;
        } catch (Exception ee) {
            return 0;
        }
    }

    private static String ElementText(Element e) {
        StringBuilder sb = new StringBuilder("<i");
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            sb.append(' ').append(a.getNodeName()).append("=\"").append(Escape(a.getNodeValue())).append('"');
        }
        return sb.append("/>").toString();
    }

    static Document Parse(byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    static byte[] Serialize(Document doc) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.transform(new DOMSource(doc), new StreamResult(out));
        return out.toByteArray();
    }

    static byte[] Zip(byte[] data, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(data);
            zos.closeEntry();
        }
        return out.toByteArray();
    }

    static byte[] Unzip(byte[] data) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data))) {
            if (zis.getNextEntry() == null) {
                throw new IOException("empty zip");
            }
            return zis.readAllBytes();
        }
    }

    //-------------------------------- TCP --------------------------------

    private void AcceptLoop() {
        while (!tcpServer.isClosed()) {
            try {
                Socket socket = tcpServer.accept();
                Connection c = new Connection(socket, connectionIds.incrementAndGet());
                connections.put(c.Id, c);
                Thread th = new Thread(c, "account-tcp-" + c.Id);
                th.setDaemon(true);
                th.start();
            } catch (IOException ee) {
                //closed
            }
        }
    }

    /** One client connection: reads the packets (NetMessagePacker frames) and answers them. */
    private class Connection implements Runnable {
        final Socket socket;
        final int Id;
        volatile long UserId = 0;
        private final OutputStream out;

        Connection(Socket socket, int id) throws IOException {
            this.socket = socket;
            this.Id = id;
            this.out = socket.getOutputStream();
        }

        void Send(byte[] body) {
            try {
                synchronized (out) {
                    out.write(NetMessagePacker.Package(body));
                    out.flush();
                }
            } catch (IOException ee) {
                Close();
            }
        }

        void Close() {
            connections.remove(Id);
            try {
                socket.close();
            } catch (IOException ee) {
                //closed
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[8];
                while (true) {
                    in.readFully(head);
                    int length = Tools.GetLengthIntForm(head, 4);
                    if (!Tools.IsBytesMatch(head, 0, NetMessagePacker.Header) || length < 22 || length > (1 << 20)) {
                        break;
                    }
                    byte[] packet = new byte[length];
                    System.arraycopy(head, 0, packet, 0, 8);
                    in.readFully(packet, 8, length - 8);
                    byte[] body = NetMessagePacker.UnPackage(packet);
                    if (body != null && body.length > 0) {
                        Handle(this, body);
                    }
                }
            } catch (IOException ee) {
                //client gone
            }
            Close();
        }
    }

    private void Handle(Connection c, byte[] body) {
        int type = body[0];
        if (type == NetMessageTypeEnum.HeartBeatRequest.GetValue()) {
            c.Send(new HeartBeatResponseMsg().ToBytes());
        } else if (type == NetMessageTypeEnum.LogInRequest.GetValue()) {
            LogIn(c, LogInRequestMsg.FromBytes(body));
        } else if (type == NetMessageTypeEnum.LogoutRequest.GetValue()) {
            c.UserId = 0;
        } else if (type == NetMessageTypeEnum.RegisterUserRequest.GetValue()) {
            c.Send(Register(RegisterUserRequestMsg.FromBytes(body)).ToBytes());
        } else if (type == NetMessageTypeEnum.ChangePasswordRequest.GetValue()) {
            c.Send(ChangePassword(ChangePasswordRequestMsg.FromBytes(body)).ToBytes());
        } else if (type == NetMessageTypeEnum.FindPasswordRequest.GetValue()) {
            c.Send(FindPassword(FindPasswordRequestMsg.FromBytes(body)).ToBytes());
        } else if (type == NetMessageTypeEnum.UserFeadbackRequest.GetValue()) {
            UserFeadbackRequestMsg msg = UserFeadbackRequestMsg.FromBytes(body);
            if (msg != null && !msg.Suggestion.trim().isEmpty()) {
                Feedbacks.add(msg.UserName + ": " + msg.Suggestion);
            }
            c.Send(Response(NetMessageTypeEnum.UserFeadbackRequest, msg != null, msg != null ? "" : "反馈内容有误").ToBytes());
        } else if (type == NetMessageTypeEnum.CouponInquiryOneCodeDetail.GetValue()) {
            CouponInquiryOneCodeDetailMsg msg = CouponInquiryOneCodeDetailMsg.FromBytes(body);
            c.Send(CouponDetail(msg == null ? "" : msg.CouponCode).ToBytes());
        } else if (type == NetMessageTypeEnum.CouponAddLink.GetValue()) {
            CouponAddLinkMsg msg = CouponAddLinkMsg.FromBytes(body);
            String error = msg == null ? "优惠码不存在" : LinkCoupon(msg.UserName, msg.CouponCode);
            c.Send(Response(NetMessageTypeEnum.CouponAddLink, error.isEmpty(), error).ToBytes());
        }
    }

    /** The coupon with this code and its owner; an unknown code is answered with an empty code. */
    private CouponInquiryOneCodeDetailResponseMsg CouponDetail(String code) {
        CouponInquiryOneCodeDetailResponseMsg reply = new CouponInquiryOneCodeDetailResponseMsg();
        MoneyOps.Coupon coupon = server.Money.FindCoupon(code);
        if (coupon != null) {
            User owner = Users.get((long) coupon.UserFrom);
            reply.CouponCode = coupon.Code;
            reply.CouponUserMoney = String.valueOf(coupon.MoneyFen);
            reply.CouponOwnerName = owner == null ? "" : owner.Name;
            reply.CouponOwnerCellphone = owner == null ? "" : owner.Cellphone;
            reply.CouponCreateTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(coupon.GiveTime));
            reply.CouponAttributes = coupon.Attributes;
        }
        return reply;
    }

    /** Links the coupon to the user named (user name, cellphone or id) and tells its owner, if online; "" when done, else why not. */
    public String LinkCoupon(String userName, String code) {
        User u = FindUser(userName);
        if (u == null && userName.matches("[0-9]+")) {
            u = Users.get(Long.parseLong(userName));
        }
        if (u == null) {
            return "用户不存在";
        }
        String error = server.Money.LinkCoupon(String.valueOf(u.Id), code);
        if (error.isEmpty()) {
            MoneyOps.Coupon coupon = server.Money.FindCoupon(code);
            CouponInfoChangedMsg changed = new CouponInfoChangedMsg();
            changed.UserName = u.NickName.isEmpty() ? u.Name : u.NickName;
            changed.CouponCode = code;
            changed.CouponUserMoney = (int) coupon.MoneyFen;
            SendToUser(coupon.UserFrom, changed.ToBytes());
        }
        return error;
    }

    private void LogIn(Connection c, LogInRequestMsg msg) {
        if (msg == null) {
            return;
        }
        LogInResponseMsg reply = new LogInResponseMsg();
        reply.Platform = msg.Platform;
        reply.MsgIndex = msg.MsgIndex;
        reply.ConnectId = c.Id;
        User u = FindUser(msg.UserName);
        if (u == null || u.Password.isEmpty() || !u.Password.equals(msg.Password)) {
            reply.ErrorMsg = "用户名或密码错误";
        } else if (!GetAttribute(u.Attributes, "fc").isEmpty()) {
            reply.ErrorMsg = "该账号已被关闭，请联系客服";
        } else {
            reply.IsSuccessful = true;
            reply.UserId = u.Id;
            c.UserId = u.Id;
            LogIns.add(u.Id);
        }
        c.Send(reply.ToBytes());
        if (reply.IsSuccessful) {
            //the same account on another connection goes offline
            List<Connection> others = new ArrayList<Connection>();
            synchronized (connections) {
                for (Connection other : connections.values()) {
                    if (other != c && other.UserId == u.Id) {
                        others.add(other);
                    }
                }
            }
            for (Connection other : others) {
                KickOfflineMsg kick = new KickOfflineMsg();
                kick.UserId = u.Id;
                kick.ConnectId = other.Id;
                kick.Platform = msg.Platform;
                other.Send(kick.ToBytes());
                other.Close();
            }
        }
    }

    private CommonResponseMsg Register(RegisterUserRequestMsg msg) {
        NetMessageTypeEnum type = NetMessageTypeEnum.RegisterUserRequest;
        if (msg == null || msg.UserName.trim().isEmpty() || msg.Password.isEmpty()) {
            return Response(type, false, "用户名和密码不能为空");
        }
        if (FindUser(msg.UserName.trim()) != null || (!msg.Cellphone.isEmpty() && FindUser(msg.Cellphone) != null)) {
            return Response(type, false, "用户名或手机号已被注册");
        }
        User recommender = null;
        if (!msg.RecommandUser.trim().isEmpty()) {
            recommender = FindRecommender(msg.RecommandUser.trim());
            if (recommender == null) {
                return Response(type, false, "推荐人不存在");
            }
        }
        User u = NewUser();
        u.Name = msg.UserName.trim();
        u.Password = msg.Password;
        u.NickName = u.Name;
        u.Cellphone = msg.Cellphone.trim();
        u.RecommendUserId = recommender == null ? 0 : recommender.Id;
        return Response(type, true, "");
    }

    private CommonResponseMsg ChangePassword(ChangePasswordRequestMsg msg) {
        NetMessageTypeEnum type = NetMessageTypeEnum.ChangePasswordRequest;
        User u = msg == null ? null : FindUser(msg.UserName);
        if (u == null || u.Password.isEmpty() || !u.Password.equals(msg.PasswordCurrent)) {
            return Response(type, false, "当前密码不正确");
        }
        if (msg.PasswordNew.isEmpty()) {
            return Response(type, false, "新密码不能为空");
        }
        u.Password = msg.PasswordNew;
        return Response(type, true, "");
    }

    private CommonResponseMsg FindPassword(FindPasswordRequestMsg msg) {
        NetMessageTypeEnum type = NetMessageTypeEnum.FindPasswordRequest;
        User u = msg == null ? null : FindUser(msg.UserName);
        if (u == null) {
            return Response(type, false, "用户不存在");
        }
        if (u.Cellphone.length() < 7) {
            return Response(type, false, "该账号没有绑定手机，请联系客服找回密码");
        }
        String masked = u.Cellphone.substring(0, 3) + "****" + u.Cellphone.substring(u.Cellphone.length() - 4);
        return Response(type, true, "密码已发送到手机" + masked);
    }

    private static CommonResponseMsg Response(NetMessageTypeEnum type, boolean success, String error) {
        CommonResponseMsg msg = new CommonResponseMsg();
        msg.RequestMessageType = type;
        msg.IsSuccessful = success;
        msg.Error = error;
        return msg;
    }
}
