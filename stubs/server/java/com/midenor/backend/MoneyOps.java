package com.midenor.backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Pocket money, withdrawals, wishes, VIP purchase, the shop, orders, coupons, purchase codes and gift
 * days. Billing is a stand-in that never takes a payment: every order is created unpaid and becomes
 * paid only through MarkOrderPaid, which nothing in the HTTP API calls. Withdrawals are recorded as
 * "in progress" and never transferred.
 * Amounts are in fen. The uid (and other secret) parameters come through the app's ParamCrypter.
 */
public class MoneyOps {

    /** The app's ParamCrypter key (DES/ECB/PKCS5, URL-safe Base64 without padding). */
    static final String ParamKey = "<prmkey>";
    /** Default daily withdraw limit, the app's SysConfiguration.DefaultATMDayMaxYuan (5 yuan). */
    public static final long DefaultDayMaxWithdraw = 500;

    /** Where the account attributes live (VIP expiry, purchased stages, free units...). */
    public interface AccountLink {
        String GetAttributes(String uid);

        void SetAttributes(String uid, String attributes);
    }

    /** One money stream record, as the app's MoneyInfo. */
    public static class Record {
        public int Id;
        public int StreamType;      // -1 failed, 3 in (unconfirmed), 4 out (unconfirmed), 5 in, 6 out
        public int StreamSubType;   // 1 parents, 2 registered, 3 recommend, 4 share reward, 10001 user out, 10002 midenor out
        public String TransObjectId = "";
        public String TransObject = "";
        public int PaySysId;        // 1 WeChat, 2 Alipay
        public int StudyStage;
        public long Money;
        public String TradeId = "";
        public String TradeNote = "";
        public long TimeStamp;
        public String Note = "";
    }

    /** One user's money state. */
    public static class Wallet {
        public long TotalIn, TotalOut, TotalEarned;
        public long DayMaxWithdraw = DefaultDayMaxWithdraw;
        public final List<Record> Records = new ArrayList<Record>();
        public String WxOpenId = "";
        public String AliAccount = "", AliRealName = "";
        public long WishMoneyFen;
        public String WishContent = "";
        public int WishType;
        public long WishFinishedFen;
        public int WishFinishedSum;

        public long Available() {
            return TotalIn + TotalEarned - TotalOut;
        }
    }

    public static class Goods {
        public int Id;
        public String Title = "", Desp = "", WebUrl = "", SaleDesp = "", CoverPic = "";
        public int PriceFen, OriginalPriceFen, DiscountFen;
        public List<String> DetailPics = new ArrayList<String>();
    }

    public static class Order {
        public int Id;
        public String OrderNo = "";
        public String Uid = "";
        public String Kind = "";        // vip, goods, deposit
        public int Months, Stage, GoodsId;
        public long PriceFen;
        public String CouponCode = "";
        public String Title = "", Desp = "", CoverPic = "";
        public boolean Paid;
        public long Time;
    }

    public static class Coupon {
        public String Code = "";
        public int UserFrom, UserTo;
        public long MoneyFen;
        public int Status;              // 0 unused, 1 used, -1 expired
        public long GiveTime;
        public String Attributes = "";  // the other party's attributes (nickname, cellphone)
    }

    public static class GiftDays {
        public int Id;
        public String Uid = "";
        public int Days;
        public String Time = "";
        public String Note = "";
    }

    public final Map<String, Wallet> Wallets = new HashMap<String, Wallet>();
    public final Map<Integer, Goods> GoodsList = new LinkedHashMap<Integer, Goods>();
    public final Map<String, Order> Orders = new LinkedHashMap<String, Order>();
    public final List<Coupon> Coupons = new ArrayList<Coupon>();
    /** Unused purchase codes and the VIP days each gives. */
    public final Map<String, Integer> PurchaseCodes = new HashMap<String, Integer>();
    public final List<GiftDays> GiftDaysList = new ArrayList<GiftDays>();
    /** VIP terms on sale: months -> price in fen (the same for every stage). */
    public final Map<Integer, Integer> VipPrices = new LinkedHashMap<Integer, Integer>();
    /** Reward per all-correct study result, by PocketMoneyTypeEnum value; others get DefaultReward. */
    public final Map<Integer, Integer> Rewards = new HashMap<Integer, Integer>();
    public int DefaultReward = 10;
    /** Withdrawals to the organisation manager (ATM), "uid: fen". */
    public final List<String> OrgManagerWithdrawals = new ArrayList<String>();

    /** Account attributes: the account store's users (AccountOps), so VIP granted here shows in Account.ashx?op=userinfo. */
    public AccountLink Accounts;

    private int nextId = 1;

    public MoneyOps(final BackendServer server) {
        //the account store is made after this class, so it is looked up on each use
        Accounts = new AccountLink() {
            @Override
            public String GetAttributes(String uid) {
                AccountOps.User u = server.Account.Users.get((long) Int(uid));
                return u == null ? "" : u.Attributes;
            }

            @Override
            public void SetAttributes(String uid, String attributes) {
                AccountOps.User u = server.Account.Users.get((long) Int(uid));
                if (u != null) {
                    u.Attributes = attributes;
                }
            }
        };
        VipPrices.put(1, 3900);
        VipPrices.put(3, 9900);
        VipPrices.put(6, 16800);
        VipPrices.put(12, 29800);
        Rewards.put(5, 50);     // Exam
        Rewards.put(12, 50);    // StarterExam

        String money = "/MInfo.aspx";
        server.On(money, "get_user_momey_info_profile_3", r -> Json(MoneyJson(WalletOf(Dec(r.Param("uid"))), "success")));
        server.On(money, "gen_new_pocket_m", r -> GenPocketMoney(Dec(r.Param("uid")), Dec(r.Param("type"))));
        server.On(money, "get_user_money_stream", r -> MoneyStreamXml(Dec(r.Param("uid"))));
        server.On(money, "set_wish", r -> SetWish(Dec(r.Param("uid")), r, false));
        server.On(money, "finish_wish", r -> SetWish(Dec(r.Param("uid")), r, true));

        String app = "/Market/wx_partner.aspx";
        server.On(app, "has_wx_p_bind_info", r -> {
            Wallet w = WalletOf(Dec(r.Param("uid")));
            return w == null ? Ret("nologin") : Json("\"ret\":\"success\",\"haswxp\":" + (w.WxOpenId.isEmpty() ? 0 : 1));
        });
        server.On(app, "student_withdraw_to_org_manager", r -> WithdrawToOrgManager(Dec(r.Param("uid")), Dec(r.Param("transm"))));
        server.On(app, "request_free_use_more", r -> RequestFreeUseMore(r.Param("uid")));
        server.On(app, "get_goods_infos", r -> GoodsJson());
        server.On(app, "get_my_order_infos", r -> OrdersJson(Dec(r.Param("uid"))));
        server.On(app, "get_coupon_infos", r -> CouponsJson(Dec(r.Param("uid"))));
        server.On(app, "get_gift_days_infos", r -> GiftDaysJson(Dec(r.Param("uid"))));
        server.On(app, "use_purchase_code", r -> UsePurchaseCode(Dec(r.Param("uid")), Dec(r.Param("code"))));

        String ali = "/Pay/ali_trans_wap.aspx";
        server.On(ali, "get_al_ac_info", r -> AliAccountInfo(Dec(r.Param("uid"))));
        server.On(ali, "get_auth_info", r -> BackendServer.Utf8("apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT&target_id=" + System.currentTimeMillis()));
        server.On(ali, "bind_ali_p", r -> BindAli(Dec(r.Param("uid")), r.Param("code")));
        server.On(ali, "withdraw_to_ali", r -> WithdrawToAli(Dec(r.Param("uid")), Dec(r.Param("transm")), Dec(r.Param("acc")), Dec(r.Param("rn"))));

        String wx = "/Pay/wx_pay_trans_change.aspx";
        server.On(wx, "bind_wx_p", r -> BindWx(Dec(r.Param("uid")), r.Param("code")));
        server.On(wx, "withdraw_to_wx", r -> WithdrawToWx(Dec(r.Param("uid")), Dec(r.Param("transm"))));

        String pay = "/Pay/app_purchase_pay.aspx";
        server.On(pay, "get_vip_price_info", r -> VipPriceJson(Dec(r.Param("uid"))));
        server.On(pay, "create_vip_order", r -> {
            Order order = CreateVipOrder(Dec(r.Param("uid")), Int(r.Param("ss")), Int(r.Param("sc")), r.Param("cc"));
            return order == null ? Ret("fail") : WxPayParams(order);
        });
        server.On(pay, "create_goods_order", r -> {
            Order order = CreateGoodsOrder(Dec(r.Param("uid")), Int(r.Param("gid")));
            return order == null ? Ret("fail") : WxPayParams(order);
        });
        server.On(pay, "query_order", r -> QueryOrder(Dec(r.Param("uid")), r.Param("orderNo")));

        // Pages behind the payment QR codes: they create an unpaid order and ask for a payment that never comes.
        server.On("/Pay/purchase_pay_wap.aspx", null, r -> {
            Order order = CreateVipOrder(r.Param("uid"), Int(r.Param("ss")), Int(r.Param("sc")), "");
            return PayPage(order);
        });
        server.On("/Pay/goods_pay_wap.aspx", null, r -> PayPage(CreateGoodsOrder(r.Param("uid"), Int(r.Param("gid")))));
        server.On("/Pay/pay_wap.aspx", null, r -> DepositPage(r.Param("uid"), Int(r.Param("ss")), r.Param("m")));
    }

    // ------------------------------------------------------------------ test and setup methods

    /** Marks an order paid (the only way an order is ever paid) and delivers what it bought. */
    public synchronized boolean MarkOrderPaid(String orderNo) {
        Order order = Orders.get(orderNo);
        if (order == null || order.Paid) {
            return false;
        }
        order.Paid = true;
        if ("vip".equals(order.Kind)) {
            ExtendVip(order.Uid, order.Months, 0, order.Stage);
        } else if ("deposit".equals(order.Kind)) {
            AddDeposit(order.Uid, order.PriceFen, order.Stage, order.OrderNo);
        }
        for (Coupon coupon : Coupons) {
            if (coupon.Code.equals(order.CouponCode) && coupon.Status == 0) {
                coupon.Status = 1;
            }
        }
        return true;
    }

    /** A parents' deposit paid by WeChat (trade number tradeNo). */
    public synchronized Record AddDeposit(String uid, long fen, int stage, String tradeNo) {
        Wallet w = WalletOf(uid);
        w.TotalIn += fen;
        Record rec = AddRecord(w, uid, 5, 1, fen, "家长存入");
        rec.PaySysId = 1;
        rec.StudyStage = stage;
        rec.TradeId = tradeNo;
        rec.TradeNote = tradeNo;
        return rec;
    }

    public synchronized Goods AddGoods(String title, String desp, int priceFen, int originalPriceFen, String coverPic) {
        Goods goods = new Goods();
        goods.Id = nextId++;
        goods.Title = title;
        goods.Desp = desp;
        goods.PriceFen = priceFen;
        goods.OriginalPriceFen = originalPriceFen;
        goods.CoverPic = coverPic == null ? "" : coverPic;
        GoodsList.put(goods.Id, goods);
        return goods;
    }

    /** A coupon given by fromUid, linked to a user when its code is entered. */
    public synchronized Coupon AddCoupon(String code, int fromUid, long moneyFen, String fromAttributes) {
        Coupon coupon = new Coupon();
        coupon.Code = code;
        coupon.UserFrom = fromUid;
        coupon.MoneyFen = moneyFen;
        coupon.GiveTime = System.currentTimeMillis();
        coupon.Attributes = fromAttributes == null ? "" : fromAttributes;
        Coupons.add(coupon);
        return coupon;
    }

    public synchronized void AddPurchaseCode(String code, int days) {
        PurchaseCodes.put(code, days);
    }

    public synchronized void SetDayMaxWithdraw(String uid, long fen) {
        WalletOf(uid).DayMaxWithdraw = fen;
    }

    public synchronized Wallet WalletOf(String uid) {
        if (uid == null || uid.isEmpty() || Int(uid) <= 0) {
            return null;
        }
        Wallet w = Wallets.get(uid);
        if (w == null) {
            w = new Wallet();
            Wallets.put(uid, w);
        }
        return w;
    }

    /** Orders of a user, newest last. */
    public synchronized List<Order> OrdersOf(String uid) {
        List<Order> list = new ArrayList<Order>();
        for (Order order : Orders.values()) {
            if (order.Uid.equals(uid)) {
                list.add(order);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ pocket money

    /** Study rewards given: "uid type fen". */
    public final List<String> Earned = new java.util.concurrent.CopyOnWriteArrayList<String>();

    private synchronized byte[] GenPocketMoney(String uid, String type) {
        Wallet w = WalletOf(uid);
        if (w == null) {
            return Ret("nologin");
        }
        Integer reward = Rewards.get(Int(type));
        long now = reward == null ? DefaultReward : reward;
        w.TotalEarned += now;
        Earned.add(uid + " " + type + " " + now);
        return Json("\"nowpocket\":" + now + "," + MoneyJson(w, "success"));
    }

    private synchronized byte[] MoneyStreamXml(String uid) {
        Wallet w = WalletOf(uid);
        if (w == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MoneyData s=\"" + w.Records.size() + "\">\n");
        for (Record rec : w.Records) {
            sb.append("  <i Id=\"").append(rec.Id).append("\" UserId=\"").append(uid)
                    .append("\" StreamType=\"").append(rec.StreamType).append("\" StreamSubType=\"").append(rec.StreamSubType)
                    .append("\" TransObjectId=\"").append(Xml(rec.TransObjectId)).append("\" TransObject=\"").append(Xml(rec.TransObject))
                    .append("\" PaySysId=\"").append(rec.PaySysId).append("\" StudyStage=\"").append(rec.StudyStage)
                    .append("\" Money=\"").append(rec.Money).append("\" MoneyFee=\"0\" MoneyShop=\"0\" TradeId=\"").append(Xml(rec.TradeId))
                    .append("\" TradeNote=\"").append(Xml(rec.TradeNote)).append("\" TimeStamp=\"").append(rec.TimeStamp)
                    .append("\" Attributes=\"\" Note=\"").append(Xml(rec.Note)).append("\"/>\n");
        }
        return BackendServer.Utf8(sb.append("</MoneyData>\n").toString());
    }

    private synchronized byte[] SetWish(String uid, BackendServer.Request r, boolean finish) {
        Wallet w = WalletOf(uid);
        if (w == null) {
            return Ret("nologin");
        }
        if (finish) {
            w.WishFinishedFen += Int(r.Param("wm"));
            w.WishFinishedSum += 1;
            w.WishMoneyFen = 0;
            w.WishContent = "";
            w.WishType = 0;
        } else {
            w.WishMoneyFen = Int(r.Param("wm"));
            w.WishContent = r.Param("wc");
            w.WishType = Int(r.Param("wt"));
        }
        return Ret("success");
    }

    // ------------------------------------------------------------------ withdraw

    private synchronized String CheckWithdraw(Wallet w, long fen) {
        if (w == null) {
            return "nologin";
        }
        if (fen <= 0 || fen > w.Available()) {
            return "notenough";
        }
        if (w.DayMaxWithdraw > 0 && WithdrawnToday(w) + fen > w.DayMaxWithdraw) {
            return "overlimit";
        }
        return "";
    }

    private long WithdrawnToday(Wallet w) {
        String today = Day(System.currentTimeMillis());
        long sum = 0;
        for (Record rec : w.Records) {
            if ((rec.StreamType == 4 || rec.StreamType == 6) && today.equals(Day(rec.TimeStamp))) {
                sum += rec.Money;
            }
        }
        return sum;
    }

    /** The transfer is never made: the record stays "in progress". */
    private synchronized byte[] Withdraw(String uid, long fen, int paySys, String to) {
        Wallet w = WalletOf(uid);
        String error = CheckWithdraw(w, fen);
        if (!error.isEmpty()) {
            return w == null ? Ret(error) : Json(MoneyJson(w, error));
        }
        w.TotalOut += fen;
        Record rec = AddRecord(w, uid, 4, 10001, fen, "提现到" + to);
        rec.PaySysId = paySys;
        rec.TransObject = to;
        return Json(MoneyJson(w, "processing"));
    }

    private synchronized byte[] WithdrawToWx(String uid, String transm) {
        Wallet w = WalletOf(uid);
        if (w != null && w.WxOpenId.isEmpty()) {
            return Json(MoneyJson(w, "nobind"));
        }
        return Withdraw(uid, Int(transm), 1, "微信");
    }

    private synchronized byte[] WithdrawToAli(String uid, String transm, String account, String realName) {
        Wallet w = WalletOf(uid);
        if (w == null) {
            return Ret("nologin");
        }
        if (!account.isEmpty() && !realName.isEmpty()) {
            w.AliAccount = account;
            w.AliRealName = realName;
        }
        if (w.AliAccount.isEmpty()) {
            return Json(MoneyJson(w, "nobind"));
        }
        return Withdraw(uid, Int(transm), 2, "支付宝 " + w.AliAccount);
    }

    /** ATM: the money is handed over by the organisation manager, so the record is complete. */
    private synchronized byte[] WithdrawToOrgManager(String uid, String transm) {
        Wallet w = WalletOf(uid);
        long fen = Int(transm);
        String error = CheckWithdraw(w, fen);
        if (!error.isEmpty()) {
            return Ret(error);
        }
        w.TotalOut += fen;
        Record rec = AddRecord(w, uid, 6, 10001, fen, "ATM取款");
        rec.TransObject = "机构管理员";
        rec.TradeNote = "ATM" + rec.Id;
        OrgManagerWithdrawals.add(uid + ": " + fen);
        return Ret("success");
    }

    private synchronized byte[] BindWx(String uid, String code) {
        Wallet w = WalletOf(uid);
        if (w == null || code.isEmpty()) {
            return Ret("fail");
        }
        w.WxOpenId = "wx-" + code;
        SetAttribute(uid, "wxpaybind", "1");
        return Ret("success");
    }

    /** An Alipay auth code (never produced by the stand-in AuthTask) binds the account it stands for. */
    private synchronized byte[] BindAli(String uid, String code) {
        Wallet w = WalletOf(uid);
        if (w == null || code.isEmpty()) {
            return Ret("fail");
        }
        w.AliAccount = "alipay-" + code;
        SetAttribute(uid, "alipaybind", "1");
        return Ret("success");
    }

    private synchronized byte[] AliAccountInfo(String uid) {
        Wallet w = WalletOf(uid);
        if (w == null) {
            return Json("\"IsSuccess\":\"0\",\"ErrorMsg\":\"nologin\",\"RealName\":\"\",\"Account\":\"\"");
        }
        return Json("\"IsSuccess\":\"1\",\"ErrorMsg\":\"\",\"RealName\":\"" + Enc(w.AliRealName) + "\",\"Account\":\"" + Enc(w.AliAccount) + "\"");
    }

    // ------------------------------------------------------------------ purchase

    private synchronized byte[] VipPriceJson(String uid) {
        if (WalletOf(uid) == null) {
            return Ret("nologin");
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, Integer> e : VipPrices.entrySet()) {
            sb.append(sb.length() > 0 ? "," : "").append("{\"months\":").append(e.getKey()).append(",\"priceFen\":").append(e.getValue())
                    .append(",\"desp\":\"").append(e.getKey()).append("个月\"}");
        }
        return Json("\"ret\":\"success\",\"details\":[" + sb + "]");
    }

    private synchronized Order NewOrder(String uid, String kind) {
        Order order = new Order();
        order.Id = nextId++;
        order.OrderNo = "MN" + System.currentTimeMillis() + order.Id;
        order.Uid = uid;
        order.Kind = kind;
        order.Time = System.currentTimeMillis();
        Orders.put(order.OrderNo, order);
        return order;
    }

    public synchronized Order CreateVipOrder(String uid, int months, int stage, String couponCode) {
        Integer price = VipPrices.get(months);
        if (WalletOf(uid) == null || price == null || stage <= 0) {
            return null;
        }
        Order order = NewOrder(uid, "vip");
        order.Months = months;
        order.Stage = stage;
        order.PriceFen = price;
        order.Title = "VIP " + months + "个月";
        order.Desp = "学习阶段 " + stage;
        //the coupon named, or on the pay page (no code) the user's first unused one
        for (Coupon coupon : Coupons) {
            if ((couponCode.isEmpty() || coupon.Code.equals(couponCode)) && coupon.Status == 0 && String.valueOf(coupon.UserTo).equals(uid)
                    && order.CouponCode.isEmpty()) {
                order.CouponCode = coupon.Code;
                order.PriceFen = Math.max(0, price - coupon.MoneyFen);
            }
        }
        return order;
    }

    public synchronized Order CreateGoodsOrder(String uid, int goodsId) {
        Goods goods = GoodsList.get(goodsId);
        if (WalletOf(uid) == null || goods == null) {
            return null;
        }
        Order order = NewOrder(uid, "goods");
        order.GoodsId = goodsId;
        order.PriceFen = goods.PriceFen;
        order.Title = goods.Title;
        order.Desp = goods.Desp;
        order.CoverPic = goods.CoverPic;
        return order;
    }

    /** Parameters for the WeChat SDK's PayReq; the prepay id is not a real one, so WeChat can never pay it. */
    private byte[] WxPayParams(Order order) {
        return Json("\"ret\":\"success\",\"orderNo\":\"" + order.OrderNo + "\",\"priceFen\":" + order.PriceFen
                + ",\"appid\":\"YOUR_WX_APP_ID\",\"partnerid\":\"stand-in\",\"prepayid\":\"unpaid-" + order.OrderNo
                + "\",\"package\":\"Sign=WXPay\",\"noncestr\":\"" + order.Id + "\",\"timestamp\":\"" + order.Time / 1000 + "\",\"sign\":\"\"");
    }

    private synchronized byte[] QueryOrder(String uid, String orderNo) {
        Order order = Orders.get(orderNo);
        if (order == null || !order.Uid.equals(uid)) {
            return Ret("notfound");
        }
        return Json("\"ret\":\"success\",\"paid\":" + (order.Paid ? 1 : 0) + ",\"statusDesp\":\"" + StatusDesp(order) + "\"");
    }

    private byte[] PayPage(Order order) {
        if (order == null) {
            return Html("无法下单", "参数不对或用户不存在。");
        }
        return Html("订单 " + order.OrderNo, order.Title + "，应付 " + Yuan(order.PriceFen) + "。<br/>订单已创建，尚未支付（这里不能付款）。");
    }

    /** Parents' deposit page: without an amount it lists amounts; with one it creates an unpaid deposit order. */
    private synchronized byte[] DepositPage(String uid, int stage, String amount) {
        if (WalletOf(uid) == null) {
            return Html("无法存钱", "用户不存在。");
        }
        if (amount.isEmpty()) {
            StringBuilder links = new StringBuilder();
            for (int fen : new int[]{1000, 2000, 5000, 10000}) {
                links.append("<a href=\"?uid=").append(uid).append("&ss=").append(stage).append("&m=").append(fen).append("\">存 ")
                        .append(Yuan(fen)).append("</a><br/>");
            }
            return Html("给孩子存零花钱", links.toString());
        }
        long fen = Int(amount);
        if (fen <= 0) {
            return Html("无法存钱", "金额不对。");
        }
        Order order = NewOrder(uid, "deposit");
        order.Stage = stage;
        order.PriceFen = fen;
        order.Title = "零花钱 " + Yuan(fen);
        return PayPage(order);
    }

    private synchronized void ExtendVip(String uid, int months, int days, int stage) {
        Map<String, String> attrs = ParseAttributes(Accounts.GetAttributes(uid));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            Date expire = format.parse(attrs.getOrDefault("expiretime", ""));
            if (expire.after(cal.getTime())) {
                cal.setTime(expire);
            }
        } catch (Exception ee) {
            // no date yet: from today
        }
        cal.add(Calendar.MONTH, months);
        cal.add(Calendar.DAY_OF_MONTH, days);
        attrs.put("expiretime", format.format(cal.getTime()));
        if (stage > 0) {
            attrs.put("psage", String.valueOf(Int(attrs.getOrDefault("psage", "0")) | stage));
        }
        Accounts.SetAttributes(uid, JoinAttributes(attrs));
    }

    private synchronized void SetAttribute(String uid, String name, String value) {
        Map<String, String> attrs = ParseAttributes(Accounts.GetAttributes(uid));
        attrs.put(name, value);
        Accounts.SetAttributes(uid, JoinAttributes(attrs));
    }

    /** Free-experience users (ife=1) who used their free units get one more, up to 4. */
    private synchronized byte[] RequestFreeUseMore(String uid) {
        if (Int(uid) <= 0) {
            return null;
        }
        Map<String, String> attrs = ParseAttributes(Accounts.GetAttributes(uid));
        if ("1".equals(attrs.get("ife"))) {
            int units = Int(attrs.getOrDefault("fuu", "2"));
            if (units < 4) {
                attrs.put("fuu", String.valueOf(units + 1));
                Accounts.SetAttributes(uid, JoinAttributes(attrs));
            }
        }
        return BackendServer.Utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UserAccountInfo>\n  <UserId>" + Xml(uid)
                + "</UserId>\n  <HasCellphone>0</HasCellphone>\n  <Attributes>" + Xml(Accounts.GetAttributes(uid))
                + "</Attributes>\n</UserAccountInfo>\n");
    }

    // ------------------------------------------------------------------ shop, orders, coupons, gift days

    private synchronized byte[] GoodsJson() {
        StringBuilder sb = new StringBuilder();
        for (Goods g : GoodsList.values()) {
            StringBuilder pics = new StringBuilder();
            for (String pic : g.DetailPics) {
                pics.append(pics.length() > 0 ? "," : "").append(Str(pic));
            }
            sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(g.Id).append(",\"title\":").append(Str(g.Title))
                    .append(",\"desp\":").append(Str(g.Desp)).append(",\"priceFen\":").append(g.PriceFen)
                    .append(",\"originalPriceFen\":").append(g.OriginalPriceFen).append(",\"discountFen\":").append(g.DiscountFen)
                    .append(",\"webUrl\":").append(Str(g.WebUrl)).append(",\"saleDesp\":").append(Str(g.SaleDesp))
                    .append(",\"coverPic\":").append(Str(g.CoverPic)).append(",\"detailPics\":[").append(pics).append("]}");
        }
        return Json("\"ret\":\"success\",\"details\":[" + sb + "]");
    }

    private static String StatusDesp(Order order) {
        return order.Paid ? "已支付" : "待支付";
    }

    private synchronized byte[] OrdersJson(String uid) {
        if (WalletOf(uid) == null) {
            return Ret("nologin");
        }
        List<Order> list = OrdersOf(uid);
        StringBuilder sb = new StringBuilder();
        for (int i = list.size() - 1; i >= 0; i--) {
            Order o = list.get(i);
            if ("deposit".equals(o.Kind)) {
                continue;
            }
            sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(o.Id).append(",\"title\":").append(Str(o.Title))
                    .append(",\"desp\":").append(Str(o.Desp)).append(",\"priceFen\":").append(o.PriceFen)
                    .append(",\"statusDesp\":").append(Str(StatusDesp(o))).append(",\"time\":").append(Str(Time(o.Time)))
                    .append(",\"coverPic\":").append(Str(o.CoverPic)).append(",\"orderNo\":").append(Str(o.OrderNo)).append("}");
        }
        return Json("\"ret\":\"success\",\"details\":[" + sb + "]");
    }

    private synchronized byte[] CouponsJson(String uid) {
        if (WalletOf(uid) == null) {
            return Ret("nologin");
        }
        StringBuilder sb = new StringBuilder();
        for (Coupon c : Coupons) {
            if (!uid.equals(String.valueOf(c.UserTo)) && !uid.equals(String.valueOf(c.UserFrom))) {
                continue;
            }
            sb.append(sb.length() > 0 ? "," : "").append("{\"userFrom\":").append(c.UserFrom).append(",\"userTo\":").append(c.UserTo)
                    .append(",\"moneyFen\":").append(c.MoneyFen).append(",\"status\":").append(c.Status)
                    .append(",\"giveTime\":").append(c.GiveTime).append(",\"attributes\":").append(Str(c.Attributes)).append("}");
        }
        return Json("\"ret\":\"success\",\"details\":[" + sb + "]");
    }

    private synchronized byte[] GiftDaysJson(String uid) {
        if (WalletOf(uid) == null) {
            return Ret("nologin");
        }
        StringBuilder sb = new StringBuilder();
        for (GiftDays g : GiftDaysList) {
            if (g.Uid.equals(uid)) {
                sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(g.Id).append(",\"uid\":").append(uid)
                        .append(",\"giftDays\":").append(g.Days).append(",\"time\":").append(Str(g.Time))
                        .append(",\"note\":").append(Str(g.Note)).append("}");
            }
        }
        return Json("\"ret\":\"success\",\"details\":[" + sb + "]");
    }

    public synchronized Coupon FindCoupon(String code) {
        for (Coupon c : Coupons) {
            if (c.Code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** Links a coupon to the user who entered its code (the account link's CouponAddLink); "" when done, else why not. */
    public synchronized String LinkCoupon(String uid, String code) {
        if (WalletOf(uid) == null) {
            return "请先登录";
        }
        Coupon c = FindCoupon(code);
        if (c == null) {
            return "优惠码不存在";
        }
        if (c.Status != 0 || (c.UserTo != 0 && !String.valueOf(c.UserTo).equals(uid)) || String.valueOf(c.UserFrom).equals(uid)) {
            return "优惠码已被使用";
        }
        c.UserTo = Int(uid);
        return "";
    }

    /** A valid purchase code (sold elsewhere, seeded with AddPurchaseCode) gives VIP days once. */
    private synchronized byte[] UsePurchaseCode(String uid, String code) {
        if (WalletOf(uid) == null) {
            return Ret("nologin");
        }
        Integer days = PurchaseCodes.remove(code);
        if (days == null) {
            return Json("\"ret\":\"invalid\",\"msg\":\"购买码无效或已使用\"");
        }
        ExtendVip(uid, 0, days, 0);
        GiftDays gift = new GiftDays();
        gift.Id = nextId++;
        gift.Uid = uid;
        gift.Days = days;
        gift.Time = Time(System.currentTimeMillis());
        gift.Note = "购买码 " + code;
        GiftDaysList.add(gift);
        return Json("\"ret\":\"success\",\"days\":" + days);
    }

    // ------------------------------------------------------------------ helpers

    private Record AddRecord(Wallet w, String uid, int type, int subType, long fen, String note) {
        Record rec = new Record();
        rec.Id = nextId++;
        rec.StreamType = type;
        rec.StreamSubType = subType;
        rec.Money = fen;
        rec.TimeStamp = System.currentTimeMillis();
        rec.Note = note;
        w.Records.add(rec);
        return rec;
    }

    private static String MoneyJson(Wallet w, String ret) {
        if (w == null) {
            return "\"ret\":\"nologin\"";
        }
        return "\"ret\":\"" + ret + "\",\"ti\":" + w.TotalIn + ",\"to\":" + w.TotalOut + ",\"te\":" + w.TotalEarned
                + ",\"am\":" + w.Available() + ",\"dmw\":" + w.DayMaxWithdraw;
    }

    /** The inverse of the app's ParamCrypter.crypt; "" when it does not decrypt. */
    public static String Dec(String value) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(ParamKey.getBytes(StandardCharsets.UTF_8), 8), "DES"));
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception ee) {
            return "";
        }
    }

    /** The same as the app's ParamCrypter.crypt (for values the app decrypts with decryptp). */
    public static String Enc(String value) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(ParamKey.getBytes(StandardCharsets.UTF_8), 8), "DES"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ee) {
            return "";
        }
    }

    static Map<String, String> ParseAttributes(String text) {
        Map<String, String> attrs = new LinkedHashMap<String, String>();
        for (String pair : (text == null ? "" : text).split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                attrs.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return attrs;
    }

    static String JoinAttributes(Map<String, String> attrs) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            sb.append(sb.length() > 0 ? "," : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static int Int(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception ee) {
            return 0;
        }
    }

    private static byte[] Json(String members) {
        return BackendServer.Utf8("{" + members + "}");
    }

    private static byte[] Ret(String ret) {
        return Json("\"ret\":\"" + ret + "\"");
    }

    private static String Str(String value) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (value == null ? "" : value).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String Xml(String value) {
        return (value == null ? "" : value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] Html(String title, String body) {
        return BackendServer.Utf8("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Xml(title) + "</title></head><body><h3>"
                + Xml(title) + "</h3><p>" + body + "</p></body></html>");
    }

    private static String Yuan(long fen) {
        return String.format("¥%d.%02d", fen / 100, fen % 100);
    }

    private static String Day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static String Time(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
