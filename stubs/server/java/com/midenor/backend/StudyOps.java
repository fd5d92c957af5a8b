/*
 * Stores the body posted to each of the three log ops in Reports as "op: body". The report-list
 * ops rebuild records from those strings, plus the account's uploaded records whose second "|"
 * field names the section. List keeps one user's records, optionally filtered by type, and sorts
 * them newest first by a time field. It writes them as JSON with the user's real name, or the
 * nickname when the real name is empty.
 */
package com.midenor.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Study requests: the study report sinks (log_word_test_info ...) and the report lists read back from them
 * (get_one_student_*), which also hold what came in with a sync. The colour-egg reward (gen_new_pocket_m) is MoneyOps'.
 */
public class StudyOps {

    /** Reports received: "op: json". */
    public final List<String> Reports = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private final BackendServer server;

    /** Report fields of a word test (the log's JSON keys) and the matching attributes of a pending upload (UpWordTestInfos). */
    private static final String[] TestKeys = {"UserId", "Type", "WordBookName", "UnitWordSum", "WordList", "BeginTime", "EndTime", "TestTotalTime", "IsAllRight", "TotalScore", "WrongLog", "SpellWrongLog", "Notes"};
    private static final String[] TestAttrs = {"uid", "type", "wbn", "uws", "wl", "bt", "et", "ttt", "ir", "ts", "wlog", "swlog", ""};
    private static final String[] LevelKeys = {"UserId", "WordSum", "LevelDesp", "Result", "Analysis", "Suggestion", "TimeStamp"};
    private static final String[] LevelAttrs = {"uid", "ws", "lp", "ret", "ana", "sug", "ts"};

    public StudyOps(BackendServer server) {
        this.server = server;
        for (String op : new String[]{"log_word_test_info", "log_word_wrong_info", "log_level_test_info"}) {
            server.On("/Market/wx_parent.aspx", op, r -> {
                Reports.add(op + ": " + r.BodyText());
                return BackendServer.Utf8("{\"ret\":\"success\"}");
            });
        }
        //报告列表：复习（快速复习）、考试（复习、测评、字母以外的）、各阶段测评（type）、词汇量测试（字母练习的在LetterOps）
        String app = "/Market/wx_partner.aspx";
        server.On(app, "get_one_student_all_review_report_infos", r -> TestList(r.Param("uid"), t -> t == 7));
        server.On(app, "get_one_student_all_exam_report_infos", r -> TestList(r.Param("uid"), t -> t <= 6 || t == 8));
        server.On(app, "get_one_student_scope_level_test_report_infos", r -> TestList(r.Param("uid"), t -> String.valueOf(t).equals(r.Param("type"))));
        server.On(app, "get_one_student_all_level_test_infos", r -> List(Records("log_level_test_info", "UpLevelTestInfos", LevelKeys, LevelAttrs), r.Param("uid"), "TimeStamp", null));
    }

    private byte[] TestList(String uid, IntPredicate type) {
        return List(Records("log_word_test_info", "UpWordTestInfos", TestKeys, TestAttrs), uid, "BeginTime", type);
    }

    /** One user's records, newest first, as {"ret":"success","details":[...]} with the user's name added. */
    private byte[] List(List<Map<String, String>> records, String uid, String timeKey, IntPredicate type) {
        List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
        for (Map<String, String> one : records) {
            if (one.get("UserId").equals(uid) && (type == null || type.test(Int(one.get("Type"))))) {
                mine.add(one);
            }
        }
        mine.sort(Comparator.comparingLong((Map<String, String> one) -> Long(one.get(timeKey))).reversed());
        AccountOps.User user = server.Account.Users.get(Long(uid));
        String name = user == null ? "" : (user.RealName.isEmpty() ? user.NickName : user.RealName);
        StringBuilder sb = new StringBuilder("{\"ret\":\"success\",\"details\":[");
        for (int i = 0; i < mine.size(); i++) {
            sb.append(i > 0 ? ",{" : "{").append("\"UserName\":\"").append(Escape(name)).append('"');
            for (Map.Entry<String, String> field : mine.get(i).entrySet()) {
                sb.append(",\"").append(field.getKey()).append("\":\"").append(field.getValue()).append('"');
            }
            sb.append('}');
        }
        return BackendServer.Utf8(sb.append("]}").toString());
    }

    /** The records of a log op, then those taken in from the pending uploads of a sync (AccountOps.UploadedRecords). */
    private List<Map<String, String>> Records(String op, String section, String[] keys, String[] attrs) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        synchronized (Reports) {
            for (String report : Reports) {
                if (report.startsWith(op + ": ")) {
                    Map<String, String> one = new LinkedHashMap<String, String>();
                    for (String key : keys) {
                        one.put(key, BaseOps.Field(report, key));
                    }
                    out.add(one);
                }
            }
        }
        synchronized (server.Account.UploadedRecords) {
            for (String record : server.Account.UploadedRecords) {
                String[] part = record.split("\\|", 3);
                if (part.length == 3 && part[1].equals(section)) {
                    Map<String, String> one = new LinkedHashMap<String, String>();
                    for (int i = 0; i < keys.length; i++) {
                        one.put(keys[i], Escape(Attribute(part[2], attrs[i])));
                    }
                    out.add(one);
                }
            }
        }
        return out;
    }

    private static String Attribute(String element, String name) {
        Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(element);
        return name.isEmpty() || !m.find() ? "" : m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private static String Escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static int Int(String text) {
        return (int) Long(text);
    }

    private static long Long(String text) {
        try {
            return (long) Double.parseDouble(text);
        } catch (Exception ee) {
            return 0;
        }
    }
}
