/*
 * Keeps an in-memory share stream of word items, jokes, uploaded pictures and a per-word index
 * dictionary, and answers the requests the constructor registers with the server. Pull walks items
 * from the highest id down and filters them by word, sharer, the kept flag and status. Status 1
 * items show only to their sharer or a checker, and status 2 items only to their sharer, with
 * further conditions when a sharer is named. Pull then pages up to 20 items below begin, while the
 * ShareData totals count every visible item. Moderation, edits and index updates check Roles,
 * where "msi" is a manager and "csi" a checker. The index dictionary keeps, per word and part, a
 * list of value maps whose last entry is shown; updates and matched jokes append to it, and the
 * back-info op drops the last entry. Each picture upload registers a route that serves the stored
 * bytes encrypted on request.
 */
package com.midenor.backend;

import com.midenor.crypter.StaticEncryptAlgorithms;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Share stream, moderation, uploads, the shared index dictionary and jokes (ShareInfo.ashx,
 * ImageUploader.ashx, joke.ashx and the uploaded pictures under /data/icons/).
 * Status of a shared item: 1 checking, 0 passed, -1 picked, 2 constrained (only its sharer sees it).
 * Replies: pull/upload/edit give ShareData XML; the counters and moderation ops give
 * {"ret":"success","count"|"status":n}; the index ops give a one-word IndexDictionary XML.
 */
public class ShareOps {

    /** One shared item, with the attribute names of the ShareData XML. */
    public static class Item {
        public long id, uid;
        public int status = 1, praise, shit, comment, share, mmt, st;
        public String word = "", unn = "", p = "", pn = "", e = "", mmd = "", s = "", se = "", un = "", url = "", ts = "", a = "", n = "";
        /** Kept by a checker: passed, shown for its word and its sharer, not in the main stream. */
        public boolean kept;
        public final Set<Long> praisers = new HashSet<Long>(), shitters = new HashSet<Long>();
    }

    /** One joke, with the attribute names of the JokeData XML. */
    public static class Joke {
        public long id;
        public int status;
        public String js = "", joke = "", rw = "", ou = "", ts = "", n = "", matchedWord = "";
    }

    public static final int PageSize = 20;
    /** Index-dictionary parts (IndexDicUpdateEnum) and the Word attributes each one carries. */
    private static final Map<Integer, String[]> PartAttributes = new LinkedHashMap<Integer, String[]>();

    static {
        PartAttributes.put(1, new String[]{"jk", "uidj"});
        PartAttributes.put(2, new String[]{"pn", "uidp"});
        PartAttributes.put(4, new String[]{"mt", "md", "uidm"});
        PartAttributes.put(8, new String[]{"e", "uide"});
        PartAttributes.put(16, new String[]{"st", "es", "cs", "uids"});
        PartAttributes.put(32, new String[]{"p", "e"});
    }

    private final BackendServer server;
    /** Shared items by id. */
    public final TreeMap<Long, Item> Items = new TreeMap<Long, Item>();
    /** Moderation roles by user id: "msi" manager, "csi" checker. */
    public final Map<Long, String> Roles = new HashMap<Long, String>();
    public final Map<Long, String> NickNames = new HashMap<Long, String>();
    /** Uploaded pictures (as received) by picture name. */
    public final Map<String, byte[]> Pictures = new HashMap<String, byte[]>();
    /** Shared index dictionary: word -> part -> values in use, the newest last (the older ones are the back info). */
    public final Map<String, Map<Integer, List<Map<String, String>>>> IndexDic = new HashMap<String, Map<Integer, List<Map<String, String>>>>();
    public final TreeMap<Long, Joke> Jokes = new TreeMap<Long, Joke>();
    public String InfoBoardText = "每天一个笑话，快乐学英语";
    private long nextId = 100;

    public ShareOps(BackendServer server) {
        this.server = server;
        Seed();
        String share = "/ShareInfo.ashx";
        server.On(share, "pull", this::Pull);
        server.On(share, "addpraise", r -> Count(r, "praise"));
        server.On(share, "addshit", r -> Count(r, "shit"));
        server.On(share, "addshare", r -> Count(r, "share"));
        server.On(share, "delete", this::Delete);
        server.On(share, "checkshare", r -> Moderate(r, 0, false, false));
        server.On(share, "keepshare", r -> Moderate(r, 0, true, false));
        server.On(share, "constrainshare", r -> Moderate(r, 2, false, false));
        server.On(share, "filtershare", r -> Moderate(r, -1, false, true));
        server.On(share, "upload", this::Upload);
        server.On(share, "editshare", this::EditText);
        server.On(share, "editsharepic", this::EditPic);
        server.On(share, "updateindexdic", this::UpdateIndexDic);
        server.On(share, "usedicbackinfo", this::UseDicBackInfo);
        server.On("/ImageUploader.ashx", null, this::ImageUpload);
        server.On("/joke.ashx", "pull", this::PullJokes);
        server.On("/joke.ashx", "updatejoke", this::UpdateJoke);
        server.On("/Market/wx_partner.aspx", "pull_joke_info", this::PullJokeInfo);
    }

    //sharedata_pull.xml 的两条，外加一条审核中的和一条广告
    private void Seed() {
        NickNames.put(1001L, "Demo");
        NickNames.put(1002L, "Lily");
        Item apple = NewItem(12, 1001, 0, "apple");
        apple.praise = 3;
        apple.share = 1;
        apple.p = "ˈæpl";
        apple.pn = "apple";
        apple.e = "n. 苹果";
        apple.mmd = "a-pple";
        apple.st = 1;
        apple.s = "I eat an apple.";
        apple.se = "我吃一个苹果。";
        apple.ts = "2024-01-02 10:00:00";
        Item cat = NewItem(11, 1001, 0, "cat");
        cat.e = "n. 猫";
        Item dog = NewItem(13, 1002, 1, "dog");
        dog.e = "n. 狗";
        dog.mmd = "dog 倒过来是 god";
        dog.ts = "2024-01-03 09:00:00";
        Item ad = NewItem(10, 0, 0, "MideNor");
        ad.a = "ad";
        ad.un = "每天十分钟，轻松背单词";
        ad.url = "https://www.vendor.example/promote.html";
        Joke joke = new Joke();
        joke.id = 5;
        joke.js = "demo";
        joke.joke = "Why did the cat sit on the computer? To keep an eye on the mouse.";
        joke.rw = "cat,mouse";
        joke.ts = "2024-01-02 10:00:00";
        Jokes.put(joke.id, joke);
    }

    private Item NewItem(long id, long uid, int status, String word) {
        Item item = new Item();
        item.id = id;
        item.uid = uid;
        item.status = status;
        item.word = word;
        item.unn = NickNames.containsKey(uid) ? NickNames.get(uid) : "";
        synchronized (Items) {
            Items.put(id, item);
            nextId = Math.max(nextId, id + 1);
        }
        return item;
    }

    public void SetRole(long uid, String role) {
        Roles.put(uid, role);
    }

    private boolean IsManager(long uid) {
        return "msi".equals(Roles.get(uid));
    }

    private boolean IsChecker(long uid) {
        return IsManager(uid) || "csi".equals(Roles.get(uid));
    }

    private static long Long(BackendServer.Request r, String name) {
        try {
            return Long.parseLong(r.Param(name).trim());
        } catch (Exception ee) {
            return 0;
        }
    }

    private static byte[] Json(String body) {
        return BackendServer.Utf8("{\"ret\":\"success\"" + body + "}");
    }

    private static byte[] Fail() {
        return BackendServer.Utf8("{\"ret\":\"fail\"}");
    }

    //-------------------------------- 分享流 --------------------------------

    //pull: uid 请求者；begin 取比它小的Id；word 某个单词（镜子）；suid 某人的分享，checking=1 带审核中的
    private byte[] Pull(BackendServer.Request r) {
        long uid = Long(r, "uid"), begin = Long(r, "begin"), suid = Long(r, "suid");
        String word = r.Param("word");
        boolean checking = "1".equals(r.Param("checking"));
        List<Item> visible = new ArrayList<Item>();
        synchronized (Items) {
            for (Item item : Items.descendingMap().values()) {
                if (!word.isEmpty() && !word.equalsIgnoreCase(item.word)) continue;
                if (suid > 0 && item.uid != suid) continue;
                if (word.isEmpty() && suid <= 0 && item.kept) continue;
                if (item.status == 1 && !((uid == item.uid || IsChecker(uid)) && (suid <= 0 || checking))) continue;
                if (item.status == 2 && !(uid == item.uid && (suid <= 0 || checking))) continue;
                visible.add(item);
            }
        }
        List<Item> page = new ArrayList<Item>();
        for (Item item : visible) {
            if (begin > 0 && item.id >= begin) continue;
            if (page.size() < PageSize) page.add(item);
        }
        return ShareDataXml(visible, page);
    }

    private byte[] ShareDataXml(List<Item> counted, List<Item> items) {
        Set<String> memoryWords = new HashSet<String>(), jokeWords = new HashSet<String>();
        for (Item item : counted) {
            if (!item.mmd.isEmpty()) memoryWords.add(item.word);
            if (!item.un.isEmpty()) jokeWords.add(item.word);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<ShareData ShareInfoSum=\"").append(counted.size()).append("\" MemoryWayWordSum=\"").append(memoryWords.size())
                .append("\" JokeWordSum=\"").append(jokeWords.size()).append("\" s=\"").append(items.size()).append("\">\n");
        for (Item i : items) {
            sb.append("  <i");
            Attr(sb, "id", i.id); Attr(sb, "uid", i.uid); Attr(sb, "status", i.status); Attr(sb, "praise", i.praise);
            Attr(sb, "shit", i.shit); Attr(sb, "comment", i.comment); Attr(sb, "share", i.share); Attr(sb, "unn", i.unn);
            Attr(sb, "p", i.p); Attr(sb, "pn", i.pn); Attr(sb, "e", i.e); Attr(sb, "mmt", i.mmt); Attr(sb, "mmd", i.mmd);
            Attr(sb, "st", i.st); Attr(sb, "s", i.s); Attr(sb, "se", i.se); Attr(sb, "un", i.un); Attr(sb, "url", i.url);
            Attr(sb, "ts", i.ts); Attr(sb, "a", i.a); Attr(sb, "n", i.n);
            sb.append('>').append(Escape(i.word)).append("</i>\n");
        }
        sb.append("</ShareData>\n");
        return BackendServer.Utf8(sb.toString());
    }

    private static void Attr(StringBuilder sb, String name, Object value) {
        sb.append(' ').append(name).append("=\"").append(Escape(String.valueOf(value))).append('"');
    }

    private static String Escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;");
    }

    private Item Find(BackendServer.Request r) {
        synchronized (Items) {
            return Items.get(Long(r, "id"));
        }
    }

    //赞和踩每人一次，分享次数每次加一；回新的计数
    private byte[] Count(BackendServer.Request r, String what) {
        Item item = Find(r);
        long uid = Long(r, "uid");
        if (item == null) return Fail();
        synchronized (item) {
            if (what.equals("praise")) {
                if (uid > 0 && item.praisers.add(uid)) item.praise++;
                return Json(",\"count\":" + item.praise);
            } else if (what.equals("shit")) {
                if (uid > 0 && item.shitters.add(uid)) item.shit++;
                return Json(",\"count\":" + item.shit);
            }
            item.share++;
            return Json(",\"count\":" + item.share);
        }
    }

    //delete: uid 为分享者
    private byte[] Delete(BackendServer.Request r) {
        Item item = Find(r);
        if (item == null || item.uid != Long(r, "uid")) return Fail();
        synchronized (Items) {
            Items.remove(item.id);
        }
        return Json("");
    }

    //审核（审核员或管理员）与精选（管理员）
    private byte[] Moderate(BackendServer.Request r, int status, boolean keep, boolean needManager) {
        long uid = Long(r, "uid");
        Item item = Find(r);
        if (item == null || !(needManager ? IsManager(uid) : IsChecker(uid))) return Fail();
        item.status = status;
        item.kept = keep;
        return Json(",\"status\":" + status);
    }

    //-------------------------------- 上传与编辑 --------------------------------

    private static Element FirstItem(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        NodeList list = doc.getElementsByTagName("i");
        if (list.getLength() == 0) list = doc.getElementsByTagName("Word");
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static int Int(Element e, String name) {
        try {
            return Integer.parseInt(e.getAttribute(name));
        } catch (Exception ee) {
            return 0;
        }
    }

    //DailyShareInfo 的文字部分
    private static void CopyText(Element e, Item item) {
        item.e = e.getAttribute("e");
        item.mmt = Int(e, "mmt");
        item.mmd = e.getAttribute("mmd");
        item.st = Int(e, "st");
        item.s = e.getAttribute("s");
        item.se = e.getAttribute("se");
        item.un = e.getAttribute("un");
    }

    //upload: 正文是 DailyShareInfo XML；新条目处于审核中
    private byte[] Upload(BackendServer.Request r) throws Exception {
        long uid = Long(r, "uid");
        Element e = FirstItem(r.body);
        if (uid <= 0 || e == null || e.getTextContent().trim().isEmpty()) return Fail();
        Item item;
        synchronized (Items) {
            item = NewItem(nextId, uid, 1, e.getTextContent().trim());
        }
        CopyText(e, item);
        item.p = e.getAttribute("p");
        item.pn = e.getAttribute("pn");
        item.ts = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        List<Item> one = new ArrayList<Item>();
        one.add(item);
        return ShareDataXml(one, one);
    }

    //editshare: 管理员改分享的文字
    private byte[] EditText(BackendServer.Request r) throws Exception {
        Item item = Find(r);
        Element e = FirstItem(r.body);
        if (item == null || e == null || !IsManager(Long(r, "uid"))) return Fail();
        CopyText(e, item);
        List<Item> one = new ArrayList<Item>();
        one.add(item);
        return ShareDataXml(one, one);
    }

    //editsharepic: 管理员换分享的图片（图片先经 ImageUploader.ashx 上传）
    private byte[] EditPic(BackendServer.Request r) {
        Item item = Find(r);
        if (item == null || !IsManager(Long(r, "uid")) || r.Param("pn").isEmpty()) return Fail();
        item.pn = r.Param("pn");
        List<Item> one = new ArrayList<Item>();
        one.add(item);
        return ShareDataXml(one, one);
    }

    //图片上传：uid、pn；之后在 /data/icons/<pn> 以加密形式提供（与客户端的 PicDecrypt 对应）
    private byte[] ImageUpload(BackendServer.Request r) {
        final String pn = r.Param("pn");
        if (Long(r, "uid") <= 0 || pn.isEmpty() || pn.contains("/") || r.body.length == 0) return Fail();
        Pictures.put(pn, r.body);
        server.On("/data/icons/" + pn, null, q -> {
            byte[] raw = Pictures.get(pn);
            //StaticEncryptAlgorithms 的图片密钥（占位值）
            return raw == null ? null : StaticEncryptAlgorithms.DESEncrypt(raw, "<pickey>");
        });
        return Json(",\"pn\":\"" + pn + "\"");
    }

    //-------------------------------- 共享索引词典 --------------------------------

    private byte[] IndexWordXml(String word) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<IndexDictionary Version=\"1\" Description=\"shared\">\n  <Word");
        Attr(sb, "k", word);
        synchronized (IndexDic) {
            Map<Integer, List<Map<String, String>>> parts = IndexDic.get(word);
            if (parts != null) {
                for (List<Map<String, String>> history : parts.values()) {
                    if (history.isEmpty()) continue;
                    for (Map.Entry<String, String> kv : history.get(history.size() - 1).entrySet()) {
                        Attr(sb, kv.getKey(), kv.getValue());
                    }
                }
            }
        }
        sb.append("/>\n</IndexDictionary>\n");
        return BackendServer.Utf8(sb.toString());
    }

    //updateindexdic: 管理员把分享内容的一部分（pt）写入共享索引词典；正文是一个 Word 的 IndexDictionary XML
    private byte[] UpdateIndexDic(BackendServer.Request r) throws Exception {
        int pt = (int) Long(r, "pt");
        Element e = FirstItem(r.body);
        if (!IsManager(Long(r, "uid")) || !PartAttributes.containsKey(pt) || e == null || e.getAttribute("k").isEmpty()) return Fail();
        String word = e.getAttribute("k");
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String name : PartAttributes.get(pt)) {
            values.put(name, e.getAttribute(name));
        }
        synchronized (IndexDic) {
            Map<Integer, List<Map<String, String>>> parts = IndexDic.get(word);
            if (parts == null) IndexDic.put(word, parts = new TreeMap<Integer, List<Map<String, String>>>());
            if (!parts.containsKey(pt)) parts.put(pt, new ArrayList<Map<String, String>>());
            parts.get(pt).add(values);
        }
        return IndexWordXml(word);
    }

    //usedicbackinfo: 不再使用该部分，退回到之前的内容（没有之前的就回到词典默认）
    private byte[] UseDicBackInfo(BackendServer.Request r) {
        int pt = (int) Long(r, "pt");
        String word = r.Param("word");
        if (!IsManager(Long(r, "uid")) || !PartAttributes.containsKey(pt) || word.isEmpty()) return Fail();
        synchronized (IndexDic) {
            Map<Integer, List<Map<String, String>>> parts = IndexDic.get(word);
            List<Map<String, String>> history = parts == null ? null : parts.get(pt);
            if (history != null && !history.isEmpty()) history.remove(history.size() - 1);
        }
        return IndexWordXml(word);
    }

    //-------------------------------- 笑话 --------------------------------

    //joke pull: 管理员取待匹配的笑话（status 0）
    private byte[] PullJokes(BackendServer.Request r) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        if (IsManager(Long(r, "uid"))) {
            synchronized (Jokes) {
                for (Joke j : Jokes.values()) {
                    if (j.status != 0) continue;
                    sb.append("  <i");
                    Attr(sb, "id", j.id); Attr(sb, "status", j.status); Attr(sb, "js", j.js); Attr(sb, "joke", j.joke);
                    Attr(sb, "rw", j.rw); Attr(sb, "ou", j.ou); Attr(sb, "ts", j.ts); Attr(sb, "n", j.n);
                    sb.append("/>\n");
                    count++;
                }
            }
        }
        return BackendServer.Utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<JokeData s=\"" + count + "\">\n" + sb + "</JokeData>\n");
    }

    //updatejoke: 正文是一条笑话的 JokeData XML；status -1 删除，2 匹配到 word（写入该词的共享笑话）
    private byte[] UpdateJoke(BackendServer.Request r) throws Exception {
        Element e = FirstItem(r.body);
        long uid = Long(r, "uid");
        if (!IsManager(uid) || e == null) return Fail();
        Joke joke;
        synchronized (Jokes) {
            joke = Jokes.get((long) Int(e, "id"));
        }
        if (joke == null) return Fail();
        int status = Int(e, "status");
        if (status == -1) {
            synchronized (Jokes) {
                Jokes.remove(joke.id);
            }
            return Json("");
        }
        String word = r.Param("word");
        if (status != 2 || word.isEmpty()) return Fail();
        joke.status = 2;
        joke.joke = e.getAttribute("joke");
        joke.matchedWord = word;
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("jk", joke.joke);
        values.put("uidj", String.valueOf(uid));
        synchronized (IndexDic) {
            Map<Integer, List<Map<String, String>>> parts = IndexDic.get(word);
            if (parts == null) IndexDic.put(word, parts = new TreeMap<Integer, List<Map<String, String>>>());
            if (!parts.containsKey(1)) parts.put(1, new ArrayList<Map<String, String>>());
            parts.get(1).add(values);
        }
        return Json("");
    }

    //pull_joke_info（“快来一起学”图片）：信息板文字和已匹配到单词的笑话
    private byte[] PullJokeInfo(BackendServer.Request r) {
        StringBuilder jokes = new StringBuilder();
        synchronized (Jokes) {
            for (Joke j : Jokes.values()) {
                if (j.status != 2) continue;
                jokes.append(jokes.length() == 0 ? "" : ",").append('"').append(j.joke.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")).append('"');
            }
        }
        return Json(",\"infoboardtext\":\"" + InfoBoardText + "\",\"jokes\":[" + jokes + "]");
    }
}
