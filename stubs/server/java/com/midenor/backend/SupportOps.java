package com.midenor.backend;

import com.midenor.net.message.PlatformEnum;
import com.midenor.net.message.PushMsg;
import com.midenor.net.message.UserControlMsg;
import com.midenor.net.message.UserControlMsgTypeEnum;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Camps and classes: the camp list, changing camp, the partner logos, the class seats (grab a seat,
 * reserved until paid) and the class vote; the message centre (PushMsgUrl) and the messages and
 * remote controls pushed to a logged-in client over the account TCP link.
 * The classmates rank, the teachers, the referrals and the feedback store are in AccountOps.
 */
public class SupportOps {

    /** One seat of a class: its prices (fen), who holds it, until when (ms) and whether it is paid. */
    public static class Seat {
        public int RealPrice;
        public int ShowPrice;
        public long Holder = 0;
        public long ReservedUntil = 0;
        public boolean Paid = false;
    }

    /** Camps (classes) by code, e.g. S010302: school S01, grade 03, class 02. */
    public final Map<String, String> Camps = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The seats of each camp. */
    public final Map<String, List<Seat>> Seats = Collections.synchronizedMap(new HashMap<String, List<Seat>>());
    /** The class vote: its choices ("A" -> text), its end date and each user's choice. */
    public final Map<String, String> VoteChoices = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public volatile String VoteEndDate = "2099-12-31";
    public final Map<Long, String> Votes = Collections.synchronizedMap(new HashMap<Long, String>());
    /** Messages of the message centre, per user (0: everyone), oldest first: {time, from, attributes, content}. */
    public final Map<Long, List<String[]>> Messages = Collections.synchronizedMap(new HashMap<Long, List<String[]>>());
    /** How long a grabbed seat stays reserved without payment. */
    public static final long ReserveMs = 3L * 24 * 3600 * 1000;

    private final BackendServer server;

    public SupportOps(BackendServer server) {
        this.server = server;
        AddCamp("S010301", "阳光小学三年级1班");
        AddCamp("S010302", "阳光小学三年级2班");
        VoteChoices.put("A", "周末加一节复习课");
        VoteChoices.put("B", "保持现在的安排");

        String app = "/Market/wx_partner.aspx";
        server.On(app, "get_camp_list", r -> {
            StringBuilder details = new StringBuilder();
            synchronized (Camps) {
                for (Map.Entry<String, String> camp : Camps.entrySet()) {
                    details.append(details.length() > 0 ? "," : "").append("{\"campCode\":\"").append(camp.getKey())
                            .append("\",\"campName\":\"").append(camp.getValue()).append("\"}");
                }
            }
            return BackendServer.Utf8("{\"ret\":\"success\",\"details\":[" + details + "]}");
        });
        server.On(app, "change_camp", r -> BackendServer.Utf8(ChangeCamp(Long(r, "uid"), r.Param("ccode"))));
        server.On(app, "get_class_seat_info", r -> ClassSeatXml(Long(r, "uid")));
        server.On(app, "grab_seat", r -> {
            long uid = Long(r, "uid");
            GrabSeat(uid);
            return ClassSeatXml(uid);
        });
        server.On(app, "vote", r -> {
            long uid = Long(r, "uid");
            String choice = r.Param("choice");
            //每人一票，投票截止后不能再投
            if (server.Account.Users.containsKey(uid) && VoteChoices.containsKey(choice) && !Votes.containsKey(uid)
                    && new SimpleDateFormat("yyyy-MM-dd").format(new Date()).compareTo(VoteEndDate) <= 0) {
                Votes.put(uid, choice);
            }
            return ClassSeatXml(uid);
        });
        server.On("/PushMsg.aspx", "get_push_msgs", r -> BackendServer.Utf8(MessagesJson(Long(r, "uid"))));
    }

    public void AddCamp(String code, String name) {
        Camps.put(code, name);
        List<Seat> seats = new ArrayList<Seat>();
        for (int i = 0; i < 20; i++) {
            Seat seat = new Seat();
            seat.ShowPrice = 39800;
            //先抢的座位更便宜
            seat.RealPrice = 19900 + i * 1000;
            seats.add(seat);
        }
        Seats.put(code, seats);
        final byte[] logo = AccountOps.PicBytes(new Color(0x43, 0xA0, 0x47));
        server.On("/data/partnerlogo/" + code, null, r -> AccountOps.EncryptPic(logo));
    }

    //-------------------------------- camps --------------------------------

    private String ChangeCamp(long uid, String code) {
        AccountOps.User u = server.Account.Users.get(uid);
        if (u == null) {
            return "{\"ret\":\"fail\",\"msg\":\"用户不存在\"}";
        }
        String name = Camps.get(code);
        if (name == null) {
            return "{\"ret\":\"fail\",\"msg\":\"训练营不存在\"}";
        }
        u.Attributes = AccountOps.SetAttribute(u.Attributes, "rcoupon", code);
        u.Attributes = AccountOps.SetAttribute(u.Attributes, "campn", name);
        return "{\"ret\":\"success\"}";
    }

    //-------------------------------- seats and vote --------------------------------

    private static boolean IsTaken(Seat seat, long now) {
        return seat.Holder != 0 && (seat.Paid || seat.ReservedUntil > now);
    }

    /** The user's seat in his camp, or -1. */
    public int SeatOf(long uid) {
        List<Seat> seats = Seats.get(CampOf(uid));
        long now = System.currentTimeMillis();
        for (int i = 0; seats != null && i < seats.size(); i++) {
            if (seats.get(i).Holder == uid && IsTaken(seats.get(i), now)) {
                return i;
            }
        }
        return -1;
    }

    /** Reserves the first free seat of the user's camp for him (one a user); unpaid, it frees again when the reservation ends. */
    public synchronized int GrabSeat(long uid) {
        List<Seat> seats = Seats.get(CampOf(uid));
        if (seats == null || SeatOf(uid) >= 0) {
            return SeatOf(uid);
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < seats.size(); i++) {
            if (!IsTaken(seats.get(i), now)) {
                seats.get(i).Holder = uid;
                seats.get(i).Paid = false;
                seats.get(i).ReservedUntil = now + ReserveMs;
                return i;
            }
        }
        return -1;
    }

    private String CampOf(long uid) {
        AccountOps.User u = server.Account.Users.get(uid);
        return u == null ? "" : AccountOps.GetAttribute(u.Attributes, "rcoupon");
    }

    /** The ClassSeat XML the app reads: the vote, the user's ticket and the seats as he sees them. */
    private byte[] ClassSeatXml(long uid) {
        if (!server.Account.Users.containsKey(uid)) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PurchaseData spi=\"\"><VoteInfos mvc=\"")
                .append(Votes.getOrDefault(uid, "")).append("\" vet=\"").append(VoteEndDate).append("\">");
        synchronized (VoteChoices) {
            for (Map.Entry<String, String> choice : VoteChoices.entrySet()) {
                int sum = Collections.frequency(new ArrayList<String>(Votes.values()), choice.getKey());
                xml.append("<v cn=\"").append(choice.getKey()).append("\" detail=\"").append(choice.getValue()).append("\" vs=\"").append(sum).append("\"/>");
            }
        }
        xml.append("</VoteInfos>");
        List<Seat> seats = Seats.getOrDefault(CampOf(uid), new ArrayList<Seat>());
        int mine = SeatOf(uid);
        long now = System.currentTimeMillis();
        xml.append("<ClassSeat has=\"").append(mine >= 0 ? 1 : 0).append("\" ccode=\"").append(CampOf(uid)).append("\" si=\"").append(Math.max(mine, 0));
        if (mine >= 0) {
            Seat s = seats.get(mine);
            xml.append("\" rp=\"").append(s.RealPrice).append("\" drm=\"").append(Days(s.ReservedUntil - now)).append("\" frm=\"0\" et=\"").append(s.ReservedUntil);
        }
        xml.append("\" Sum=\"").append(seats.size()).append("\">");
        for (int i = 0; i < seats.size(); i++) {
            Seat s = seats.get(i);
            boolean taken = IsTaken(s, now);
            xml.append("<i io=\"").append(taken && s.Holder != uid ? 1 : 0).append("\" is=\"").append(i == mine ? 1 : 0)
                    .append("\" ih=\"0\" rp=\"").append(s.RealPrice).append("\" sp=\"").append(s.ShowPrice)
                    .append("\" drm=\"0\" frm=\"0\" es=\"")
                    .append(i == mine && !s.Paid ? new SimpleDateFormat("MM.dd").format(new Date(s.ReservedUntil)) + "过期" : "").append("\"/>");
        }
        return BackendServer.Utf8(xml.append("</ClassSeat></PurchaseData>").toString());
    }

    private static long Days(long ms) {
        return Math.max(0, (ms + 24 * 3600 * 1000 - 1) / (24 * 3600 * 1000));
    }

    //-------------------------------- message centre, pushes and remote control --------------------------------

    /** Keeps a message for the user's message centre and pushes it to his logged-in devices; returns how many got it. */
    public int Push(long uid, String attribute, String content) {
        Messages.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<String[]>())
                .add(new String[]{new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "系统消息", attribute, content});
        PushMsg msg = new PushMsg();
        msg.Attribute = attribute;
        msg.Message = content;
        return server.Account.SendToUser(uid, msg.ToBytes());
    }

    /** A teacher's or parent's remote control for the user's phone; returns how many devices got it. */
    public int Control(long uid, UserControlMsgTypeEnum type, String param) {
        UserControlMsg msg = new UserControlMsg();
        msg.ControlType = type;
        msg.MsgSource = PlatformEnum.WindowsDesKtop;
        msg.MsgDes = PlatformEnum.AndroidPhone;
        msg.UserId = uid;
        msg.Param = param;
        return server.Account.SendToUser(uid, msg.ToBytes());
    }

    private String MessagesJson(long uid) {
        List<String[]> all = new ArrayList<String[]>(Messages.getOrDefault(0L, new ArrayList<String[]>()));
        all.addAll(Messages.getOrDefault(uid, new ArrayList<String[]>()));
        all.sort((a, b) -> b[0].compareTo(a[0]));
        StringBuilder details = new StringBuilder();
        for (String[] m : all) {
            details.append(details.length() > 0 ? "," : "").append("{\"TimeStamp\":\"").append(m[0]).append("\",\"From\":\"").append(Json(m[1]))
                    .append("\",\"Attributes\":\"").append(Json(m[2])).append("\",\"Content\":\"").append(Json(m[3])).append("\"}");
        }
        return "{\"ret\":\"success\",\"details\":[" + details + "]}";
    }

    private static String Json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static long Long(BackendServer.Request r, String name) {
        try {
            return java.lang.Long.parseLong(r.Param(name).trim());
        } catch (NumberFormatException ee) {
            return 0;
        }
    }
}
