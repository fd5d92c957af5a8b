package com.midenor.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter study requests: the letter-test report list (get_one_student_all_letter_exam_report_infos),
 * read back from the word-test reports that StudyOps received (log_word_test_info, Type 13 = LetterTest).
 */
public class LetterOps {

    /** ExamTypeEnum.LetterTest. */
    public static final String LetterTestType = "13";
    private static final String[] Keys = {"UserId", "UserName", "Type", "BeginTime", "EndTime", "TestTotalTime",
            "WordList", "WrongLog", "SpellWrongLog", "TotalScore", "Notes"};

    public LetterOps(BackendServer server) {
        server.On("/Market/wx_partner.aspx", "get_one_student_all_letter_exam_report_infos", r -> {
            String uid = r.Param("uid");
            StringBuilder details = new StringBuilder();
            for (String json : LetterReports(server, uid)) {
                details.append(details.length() == 0 ? "" : ",").append('{');
                for (int i = 0; i < Keys.length; i++) {
                    details.append(i == 0 ? "" : ",").append('"').append(Keys[i]).append("\":\"")
                            .append(BaseOps.Field(json, Keys[i])).append('"');
                }
                details.append('}');
            }
            return BackendServer.Utf8("{\"ret\":\"success\",\"details\":[" + details + "]}");
        });
    }

    /** One user's letter-test reports as the app posted them, newest first. */
    static List<String> LetterReports(BackendServer server, String uid) {
        List<String> found = new ArrayList<String>();
        String head = "log_word_test_info: ";
        synchronized (server.Study.Reports) {
            for (String report : server.Study.Reports) {
                if (report.startsWith(head)) {
                    String json = report.substring(head.length());
                    if (LetterTestType.equals(BaseOps.Field(json, "Type")) && uid.equals(BaseOps.Field(json, "UserId"))) {
                        found.add(0, json);
                    }
                }
            }
        }
        return found;
    }
}
