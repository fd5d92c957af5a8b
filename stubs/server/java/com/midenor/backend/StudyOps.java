package com.midenor.backend;

import com.midenor.crypter.StaticEncryptAlgorithms;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** Study requests: the colour-egg reward (gen_new_pocket_m) and the study report sinks (log_word_test_info ...). */
public class StudyOps {

    /** One user's pocket money, in fen. */
    public static class Wallet {
        public long TotalIn = 0;
        public long TotalOut = 0;
        public long TotalEarned = 0;
        public long Available = 0;
        public long DayMaxWithdraw = 2000;
    }

    /** Same key as the app's ParamCrypter (placeholder). */
    private static final String ParamKey = "<prmkey>";
    private static final int MaxRewardFen = 10;

    public final Map<String, Wallet> Wallets = new ConcurrentHashMap<String, Wallet>();
    /** Rewards given: "uid type fen". */
    public final List<String> Rewards = Collections.synchronizedList(new ArrayList<String>());
    /** Reports received: "op: json". */
    public final List<String> Reports = Collections.synchronizedList(new ArrayList<String>());
    private final Random random = new Random();

    public StudyOps(BackendServer server) {
        server.On("/MInfo.aspx", "gen_new_pocket_m", r -> {
            String uid = Decrypt(r.Param("uid"));
            String type = Decrypt(r.Param("type"));
            if (uid.isEmpty() || type.isEmpty()) {
                return BackendServer.Utf8("{\"ret\":\"fail\"}");
            }
            int fen = 1 + random.nextInt(MaxRewardFen);
            Wallet wallet = Wallets.computeIfAbsent(uid, k -> new Wallet());
            synchronized (wallet) {
                wallet.TotalIn += fen;
                wallet.TotalEarned += fen;
                wallet.Available += fen;
                Rewards.add(uid + " " + type + " " + fen);
                return BackendServer.Utf8("{\"ret\":\"success\",\"nowpocket\":" + fen + ",\"ti\":" + wallet.TotalIn
                        + ",\"to\":" + wallet.TotalOut + ",\"te\":" + wallet.TotalEarned + ",\"am\":" + wallet.Available
                        + ",\"dmw\":" + wallet.DayMaxWithdraw + "}");
            }
        });
        for (String op : new String[]{"log_word_test_info", "log_word_wrong_info", "log_level_test_info"}) {
            server.On("/Market/wx_parent.aspx", op, r -> {
                Reports.add(op + ": " + r.BodyText());
                return BackendServer.Utf8("{\"ret\":\"success\"}");
            });
        }
    }

    /** Inverse of ParamCrypter.crypt: URL-safe Base64 without padding, then DES; "" when it fails. */
    static String Decrypt(String param) {
        try {
            byte[] data = StaticEncryptAlgorithms.DESDecrypt(Base64.getUrlDecoder().decode(param), ParamKey);
            return data == null ? "" : new String(data, StandardCharsets.UTF_8);
        } catch (Exception ee) {
            return "";
        }
    }
}
