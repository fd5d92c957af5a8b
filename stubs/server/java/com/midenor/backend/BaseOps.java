package com.midenor.backend;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Start-up and housekeeping requests: crash reports, study-time logs, today's study time, the start banner. */
public class BaseOps {

    /** Crash reports received: "uid: text". */
    public final List<String> CrashReports = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** Seconds of use per user and day ("uid/yyyy-MM-dd"), and per user in all. */
    public final Map<String, Long> UseSecondsByDay = new ConcurrentHashMap<String, Long>();
    public final Map<String, Long> UseSeconds = new ConcurrentHashMap<String, Long>();
    /** The start banner: its link and the version of the privacy terms it announces. */
    public volatile String BannerLink = "";
    public volatile String PrivacyVersion = "1";

    public BaseOps(BackendServer server) {
        server.On("/Crash.ashx", null, r -> {
            CrashReports.add(r.Param("u") + ": " + r.BodyText());
            return BackendServer.Utf8("ok");
        });
        server.On("/Market/wx_parent.aspx", "log_use_time_info", r -> {
            String body = r.BodyText();
            String uid = Field(body, "UserId");
            long seconds = Long.parseLong(Field(body, "TimeLong"));
            String day = LocalDate.ofInstant(Instant.ofEpochMilli(Long.parseLong(Field(body, "BeginTime"))), ZoneId.systemDefault()).toString();
            UseSecondsByDay.merge(uid + "/" + day, seconds, Long::sum);
            long total = UseSeconds.merge(uid, seconds, Long::sum);
            return BackendServer.Utf8("{\"ret\":\"success\",\"tum\":" + total / 60 + "}");
        });
        server.On("/Market/wx_partner.aspx", "get_today_study_time", r -> {
            long seconds = UseSecondsByDay.getOrDefault(r.Param("uid") + "/" + LocalDate.now(), 0L);
            return BackendServer.Utf8("{\"ret\":\"success\",\"TodayStudyMinutes\":" + seconds / 60 + "}");
        });
        server.On("/BannerAd.ashx", null, r -> BackendServer.Utf8("{\"ret\":\"success\",\"ImageUrl\":\"http://"
                + server.Address() + "/data/ad/start_banner.png\",\"LinkUrl\":\"" + BannerLink
                + "\",\"PrivacyVersion\":\"" + PrivacyVersion + "\"}"));
        server.On("/data/ad/start_banner.png", null, r -> Banner());
    }

    /** A quoted string field of the app's hand-built JSON ("Key":"value"). */
    static String Field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static byte[] Banner() throws Exception {
        BufferedImage img = new BufferedImage(360, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFF8800));
        g.fillRect(0, 0, 360, 540);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString("MideNor", 100, 280);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
