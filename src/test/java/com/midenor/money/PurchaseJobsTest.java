/*
 * Drives the purchase, shop, purchase-code, coupon and free-trial screens of the launched app
 * under Robolectric, with a BackendServer started for each test and its money operations seeded
 * beforehand and inspected afterwards. Each test seeds user 1001 through Start and taps through
 * the pages with the Ui helpers. It then checks toasts, shown texts, the attributes the app stored
 * at its last login, and the orders the server holds. backend() must run before Start because it
 * points ConstValue.TcpPort at the server, and stop() ends the client session before stopping the
 * server.
 */
package com.midenor.money;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static com.midenor.money.Ui.Open;
import static com.midenor.money.Ui.ScanQr;
import static com.midenor.money.Ui.Soon;
import static com.midenor.money.Ui.Tap;
import static com.midenor.money.Ui.Type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midenor.backend.AccountOps;
import com.midenor.backend.BackendServer;
import com.midenor.backend.MoneyOps;
import com.midenor.config.ConstValue;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;
import com.midenor.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Purchase and shop from the launcher activity against the backend stand-in; billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PurchaseJobsTest {

    /**
     * The expiry lies in the past, so the account needs renewing; tests compare the stored
     * expiretime with it to show that an unpaid purchase leaves it as it was.
     */
    private static final String EXPIRED = "act=0,expiretime=2020-01-01";
    private BackendServer server;
    private MoneyOps money;

    @Before
    public void backend() throws Exception {
        server = StartBackend();
        // The app reaches the account server only through this port, so it has to be set before
        // any Launch.
        ConstValue.TcpPort = server.Account.TcpPort();
        // Used to seed goods, purchase codes and coupons, and to read back orders.
        money = server.Money;
    }

    @After
    public void stop() {
        // The client session is ended first, and only then is the server stopped.
        MainActivity.AccountTcpClient.EndSession(false);
        server.Stop();
    }

    /** User 1001 (saved files and the server's account agree), with learnedWords learned, on the home page. */
    private MainActivity Start(String attributes, int learnedWords) throws Exception {
        // The same attribute string is written to the local files here and to the server's account
        // below.
        MideNorApplication app = SeedUser(1001, attributes, "小学入门词书");
        // Adds learnedWords placeholder records named word0, word1 and so on. Only their count
        // matters, for example 12 in the trial test.
        for (int i = 0; i < learnedWords; i++) {
            LearnInfoWordItem item = new LearnInfoWordItem();
            item.WordName = "word" + i;
            app.UserInfo.CurrentUserData.LearnInfos.add(item);
        }
        // Saved after the loop so that the added records are in the files the app loads at launch.
        app.SaveLocalUserData();
        server.Account.Users.get(1001L).Attributes = attributes;
        MainActivity activity = Launch().get();
        // Soon advances the main looper until the home fragment is current and the skip text has
        // gone. Inside Soon the 8000 limit is raised to at least 20000 real milliseconds.
        Soon(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && !Texts(activity).contains("跳过"), 8000);
        return activity;
    }

    /**
     * Reads one value from the comma-separated name=value list saved at the last login; for
     * "act=0,fuu=3", Attribute("fuu") gives "3". A name that is absent gives "".
     */
    private static String Attribute(String name) {
        for (String pair : MainActivity.app.SysConfig.LastLoginUserAttribute.split(",")) {
            // Including "=" in the prefix stops a name from matching a longer name that starts
            // with it.
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    /**
     * The text of the most recent toast; UseCode resets it so that an old toast is not read again.
     */
    private static String Toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theVipPageListsTheStagesAndAPurchaseEndsUnpaid() throws Exception {
        MainActivity activity = Start(EXPIRED, 0);
        Tap(activity, R.id.tab_my);
        Tap(activity, "开通会员");
        // The listing is polled because it is filled only after the server answers.
        Until(() -> Texts(activity).contains("1个月  ¥39.00"), 5000);
        assertTrue(Texts(activity).contains("[小学][初中][高中][四级][六级][考研]"));

        Tap(activity, "扫码支付");
        String link = ScanQr(activity.findViewById(R.id.qrcode_image));
        // The link itself is the failure message, so a mismatch prints what was scanned.
        assertTrue(link, link.contains("/Pay/purchase_pay_wap.aspx?uid=1001&ss=1&sc="));
        assertTrue(Open(link).contains("尚未支付"));
        Tap(activity, "关闭");
        Tap(activity, "我已付款");
        Until(() -> "还没有查到购买记录".equals(Toast()), 5000);
        // The stored expiry is unchanged because no order was paid.
        assertEquals("2020-01-01", Attribute("expiretime"));
        // Index 0 is the order that the scan created for user 1001.
        assertFalse(money.OrdersOf("1001").get(0).Paid);
    }

    @Test
    public void theShopListsGoodsAndAnItemBoughtForSomeoneToPayShowsInMyOrders() throws Exception {
        // The fourth argument, 1290 fen, appears on the detail page as the original price ¥12.90.
        money.AddGoods("单词卡片", "500张", 990, 1290, "");
        MainActivity activity = Start(EXPIRED, 0);
        Tap(activity, R.id.tab_my);
        Tap(activity, "商店");
        Until(() -> Texts(activity).contains("单词卡片"), 5000);
        Tap(activity, "单词卡片");
        Until(() -> Texts(activity).contains("原价 ¥12.90"), 3000);
        Tap(activity, "找人代付");
        // The pay-for-someone button also shows a QR code, and the page behind it reports the
        // order as not yet paid.
        assertTrue(Open(ScanQr(activity.findViewById(R.id.qrcode_image))).contains("尚未支付"));

        Tap(activity, "关闭");
        Tap(activity, R.id.btn_back);
        Tap(activity, "我的订单");
        // The order number is read from the server; the order list must show it together with the
        // goods name and the pending status.
        String orderNo = money.OrdersOf("1001").get(0).OrderNo;
        Until(() -> Texts(activity).contains(orderNo), 5000);
        String texts = Texts(activity);
        assertTrue(texts, texts.contains("单词卡片") && texts.contains("待支付"));
    }

    @Test
    public void aPurchaseCodeAddsItsDaysToTheVipAndShowsThemAsGiftDays() throws Exception {
        // A code worth 30 days, entered below on the pocket-money coupon page.
        money.AddPurchaseCode("VIP30", 30);
        MainActivity activity = Start(EXPIRED, 0);
        Tap(activity, R.id.tab_pocket_money);
        Tap(activity, R.id.btn_coupon);
        Type(activity, R.id.coupon_code_edittext, "VIP30");
        Tap(activity, "使用购买码");
        Until(() -> "兑换成功，获赠30天".equals(Toast()), 5000);
        Tap(activity, "赠送天数");
        Until(() -> Texts(activity).contains("购买码 VIP30"), 3000);
        // The expected expiry is 30 days from today. The stored expiry is in the past, so the days
        // are counted from today and not added to it.
        Calendar expire = Calendar.getInstance();
        expire.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(expire.getTime()), Attribute("expiretime"));
    }

    @Test
    public void aFreeUserAtTheEndOfTheTrialGetsTheUnitsTheServerGrants() throws Exception {
        // With fuu=2 and 12 learned words, the quick check reports the trial as used up; after
        // applying, the stored fuu becomes 3, as the server granted.
        MainActivity activity = Start("act=0,ife=1,fuu=2", 12);
        Tap(activity, R.id.tab_my);
        Tap(activity, R.id.quick_check_item);
        Until(() -> Texts(activity).contains("免费体验已经用完"), 3000);
        Tap(activity, "申请更多免费单元");
        Until(() -> Texts(activity).contains("可以免费体验3个学习单元"), 5000);
        assertEquals("申请成功，已延长免费使用", Toast());
        assertEquals("3", Attribute("fuu"));
    }

    @Test
    public void vipIsGrantedOnlyForAPaidOrderAndThenShowsTheNewExpiry() throws Exception {
        MainActivity activity = Start(EXPIRED, 0);
        Tap(activity, R.id.btn_study_earn);
        Until(() -> MainActivity.currentFragment instanceof MainActivity.PurchaseFragmentVIP && Texts(activity).contains("1个月"), 5000);
        Tap(activity, "扫码支付");
        // The link is opened the way the payer would open it, and only then is the order read back
        // and marked paid on the server.
        Open(ScanQr(activity.findViewById(R.id.qrcode_image)));
        MoneyOps.Order order = money.OrdersOf("1001").get(0);
        assertTrue(money.MarkOrderPaid(order.OrderNo));

        Tap(activity, "关闭");
        Tap(activity, "我已付款");
        Until(() -> "已购买成功".equals(Toast()), 5000);
        Calendar expire = Calendar.getInstance();
        // One calendar month from today; the shown text and the stored expiretime must both equal
        // this date.
        expire.add(Calendar.MONTH, 1);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(expire.getTime());
        assertTrue(Texts(activity).contains("VIP到期时间：" + date));
        assertEquals(date, Attribute("expiretime"));
        // psage is stored as the Stage of the paid order.
        assertEquals(String.valueOf(order.Stage), Attribute("psage"));
        // With a future expiry, NeedXufei reports that no renewal is needed.
        assertFalse(MainActivity.app.NeedXufei());
    }

    @Test
    public void unknownOrUsedCodesAreRefusedAndACouponLowersThePrice() throws Exception {
        money.AddPurchaseCode("VIP30", 30);
        // Both coupons belong to user 2002; their amounts in fen, 1000 and 2000, show as ¥10.00
        // and ¥20.00.
        money.AddCoupon("C10", 2002, 1000, "nickname=Tom");
        // Setting UserTo to 3003 marks C20 as already taken, so entering it is refused.
        money.AddCoupon("C20", 2002, 2000, "nickname=Tom").UserTo = 3003;
        MainActivity activity = Start(EXPIRED, 0);
        Tap(activity, R.id.tab_pocket_money);
        Tap(activity, R.id.btn_coupon);
        // An unknown code and a second use of VIP30 both get the same refusal text.
        assertEquals("购买码无效或已使用", UseCode(activity, "使用购买码", "NOPE"));
        assertEquals("兑换成功，获赠30天", UseCode(activity, "使用购买码", "VIP30"));
        assertEquals("购买码无效或已使用", UseCode(activity, "使用购买码", "VIP30"));
        assertEquals("优惠码已被使用", UseCode(activity, "领取优惠券", "C20"));
        assertEquals("已领取优惠券 ¥10.00", UseCode(activity, "领取优惠券", "C10"));
        Until(() -> Texts(activity).contains("¥10.00"), 3000);

        Tap(activity, R.id.btn_back);
        Tap(activity, R.id.tab_my);
        Tap(activity, "开通会员");
        // The VIP page still asks ¥39.00 and names C10 for the discount. The pay page then shows
        // 39.00 − 10.00 = 29.00.
        Until(() -> Texts(activity).contains("应付 ¥39.00（优惠券 C10 在付款时抵扣）"), 5000);
        Tap(activity, "扫码支付");
        assertTrue(Open(ScanQr(activity.findViewById(R.id.qrcode_image))).contains("应付 ¥29.00"));
    }

    @Test
    public void aCouponOfMineEnteredByAnotherUserIsToldAndListedWithThem() throws Exception {
        // MY5 belongs to 1001 and is worth 500 fen, shown as ¥5.00. tom (2002) is then added to
        // the server's users.
        money.AddCoupon("MY5", 1001, 500, "");
        AccountOps.User tom = new AccountOps.User();
        tom.Id = 2002;
        tom.Name = "tom";
        tom.NickName = "Tom";
        server.Account.Users.put(tom.Id, tom);
        // Seeded with id 0 and empty attributes; the sign-in happens later through the login page
        // as lily.
        MideNorApplication app = SeedUser(0, "", "小学入门词书");
        MainActivity activity = Launch().get();
        Soon(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && !Texts(activity).contains("跳过"), 8000);
        Tap(activity, R.id.tab_my);
        Tap(activity, R.id.user_icon_item);
        Type(activity, R.id.account_editview, "lily");
        Type(activity, R.id.password_editview, "123456");
        Tap(activity, R.id.sign_in_button);
        // Up to 15 s for the return to home, the login, and the end of data loading.
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && app.IsUserLogined() && !app.TempVar.IsloadingData, 15000);
        Tap(activity, R.id.tab_pocket_money);
        Tap(activity, R.id.btn_coupon);
        Until(() -> Texts(activity).contains("[赠送 ¥5.00][(未使用)]"), 5000);

        // The server links tom to MY5 and returns "" for success. The app then shows the toast and
        // lists ID 2002 without any tap.
        assertEquals("", server.Account.LinkCoupon("tom", "MY5"));
        Until(() -> "Tom使用了你的优惠码MY5".equals(Toast()) && Texts(activity).contains("[ID:2002]"), 5000);
    }

    /**
     * The toast is reset first so that Until waits for this code's answer and not the previous
     * code's toast.
     */
    private static String UseCode(MainActivity activity, String button, String code) throws Exception {
        ShadowToast.reset();
        Type(activity, R.id.coupon_code_edittext, code);
        Tap(activity, button);
        Until(() -> Toast() != null, 5000);
        return Toast();
    }
}
