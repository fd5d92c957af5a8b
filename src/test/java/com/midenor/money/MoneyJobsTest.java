package com.midenor.money;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static com.midenor.money.Ui.Open;
import static com.midenor.money.Ui.Say;
import static com.midenor.money.Ui.ScanQr;
import static com.midenor.money.Ui.Soon;
import static com.midenor.money.Ui.Tap;
import static com.midenor.money.Ui.Type;
import static com.midenor.money.Ui.Wait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.midenor.backend.BackendServer;
import com.midenor.backend.MoneyOps;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;
import com.midenor.main.R;
import com.midenor.main.wxapi.WXEntryActivity;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.modular.Stuty.ATMVoiceEnum;
import com.midenor.tools.AmountExtractor;
import com.midenor.tools.ChineseNumberConverter;
import com.midenor.tools.IntegerExtractor;
import com.midenor.ui.fragment.ATMChooseSpellFragment;
import com.midenor.ui.fragment.ATMWithdrawFragment;
import com.midenor.ui.fragment.ChooseFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Pocket money from the launcher activity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MoneyJobsTest {

    private static final String VIP = "act=0,expiretime=2099-12-31";
    private BackendServer server;
    /**
     * The server's money store, which the tests read and change directly.
     */
    private MoneyOps money;

    @Before
    public void backend() throws Exception {
        server = StartBackend();
        money = server.Money;
    }

    @After
    public void stop() {
        server.Stop();
    }

    private MainActivity Start(String attributes) throws Exception {
        return Start(attributes, app -> { });
    }

    /** A returning user 1001 (saved files and the server's account agree), set up further by seed, on the home page. */
    private MainActivity Start(String attributes, java.util.function.Consumer<MideNorApplication> seed) throws Exception {
        MideNorApplication app = SeedUser(1001, attributes, "小学入门词书");
        seed.accept(app);
        // Saves again because seed runs after SeedUser has already written the files.
        app.SaveSysConfig();
        app.SaveLocalUserData();
        // Gives user 1001's server account the same attributes as the saved files.
        server.Account.Users.get(1001L).Attributes = attributes;
        MainActivity activity = Launch().get();
        Soon(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && !Texts(activity).contains("跳过"), 8000);
        return activity;
    }

    private MainActivity OpenPiggyBank(String attributes) throws Exception {
        MainActivity activity = Start(attributes);
        Tap(activity, R.id.tab_my);
        Tap(activity, R.id.my_piggy_item);
        // Waits for 收支记录, which the piggy bank page shows once it is open.
        Until(() -> Texts(activity).contains("收支记录"), 5000);
        return activity;
    }

    @Test
    public void thePiggyBankShowsTheBalanceAndTheMoneyStreamTheServerHolds() throws Exception {
        // A deposit of 1234 fen shows as ¥12.34, both as the balance and as the total deposited,
        // along with the pay method and the trade number in the money stream.
        money.AddDeposit("1001", 1234, 1, "WX20240101");
        MainActivity activity = OpenPiggyBank(VIP);
        String texts = Texts(activity);
        assertTrue(texts, texts.contains("[¥12.34][累计存入 ¥12.34]") && texts.contains("[充值][¥12.34]")
                && texts.contains("充值方式：微信") && texts.contains("交易号：WX20240101"));
        assertEquals(1234, MainActivity.app.GetPocketMoneyInfo().AvailableMoney);
    }

    @Test
    public void aWithdrawToWechatAsksToBindFirstThenLowersTheBalance() throws Exception {
        money.AddDeposit("1001", 1000, 1, "WX1");
        Ui.InstallWechat();
        MainActivity activity = OpenPiggyBank(VIP);
        // Taking 2 yuan from a balance of 1000 fen leaves 800, which the page shows as ¥8.00 once
        // the withdrawal goes through.
        Type(activity, R.id.withdraw_amount_edittext, "2");
        Tap(activity, "提现到微信");
        Until(() -> Texts(activity).contains("绑定提现账户"), 3000);
        Tap(activity, "绑定提现账户");
        assertEquals("正在打开微信授权…", ShadowToast.getTextOfLatestToast());

        //WeChat answers the authorisation asked for the binding
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.transaction = "wxbind1";
        resp.code = "code1";
        // The WX entry activity is built on its own and handed a response with error code 0 and
        // the binding's transaction, as the auth callback would deliver it; the piggy bank then
        // offers 去提现.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().onResp(resp);
        Until(() -> Texts(activity).contains("去提现"), 5000);
        Tap(activity, "去提现");
        Until(() -> money.WalletOf("1001").Available() == 800 && Texts(activity).contains("[¥8.00]"), 5000);
        assertEquals("提现申请已提交，正在处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExamAllRightInEarnModeShowsAColourEggThatPaysIntoThePiggyBank() throws Exception {
        MainActivity activity = Start(VIP + ",iem=1,isws=1", app -> {
            // Eleven learnt words with the current time as both stamps, so the exam over all
            // learnt words has 11 questions.
            for (String word : "apple banana cat green dog egg fish house red book milk".split(" ")) {
                LearnInfoWordItem item = new LearnInfoWordItem();
                item.WordName = word;
                item.TimeStamp = item.LastMemorizeTime = System.currentTimeMillis();
                app.UserInfo.CurrentUserData.LearnInfos.add(item);
            }
        });
        Tap(activity, "考试");
        Tap(activity, "全部学过的");
        Wait(4500);
        // Ten right answers, each waited on until the counter moves on; for example, after the
        // first answer the screen must show 考试(2/11). After the tenth it reads 考试(11/11), and the
        // test then waits for 砸彩蛋 with no further tap.
        for (int i = 1; i <= 10; i++) {
            String next = "考试(" + (i + 1) + "/11)";
            Tap(activity, ChooseFragment._rightAnswer);
            Soon(() -> Texts(activity).contains(next), 3000);
        }
        Until(() -> Texts(activity).contains("砸彩蛋"), 3000);
        Tap(activity, "砸彩蛋");
        // The egg pays 50 fen, which shows as 0.50 yuan and is counted both in the server's
        // earnings and in the app's available money.
        Until(() -> Texts(activity).contains("获得零花钱 0.50 元"), 5000);
        assertEquals(50, money.WalletOf("1001").TotalEarned);
        assertEquals(50, MainActivity.app.GetPocketMoneyInfo().AvailableMoney);
    }

    @Test
    public void theVoiceAtmTakesTheAmountAPasswordWordAndPaysOutThroughTheOrgManager() throws Exception {
        money.AddDeposit("1001", 1000, 1, "WX1");
        List<DataSource> heard = new CopyOnWriteArrayList<>();
        // Every asset file descriptor becomes a data source named by its start offset, and every
        // source the media player opens is recorded in heard. A spoken prompt can therefore be
        // matched by where its asset starts.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> { heard.add(source); return new ShadowMediaPlayer.MediaInfo(300, 0); });
        MainActivity activity = Start(VIP, app -> {
            app.SysConfig.ShowATMFunc = true;
            app.SysConfig.WithdrawToOrgManager = true;
        });
        Tap(activity, R.id.tab_my);
        Tap(activity, "ATM取款机");
        Until(() -> Texts(activity).contains("你要取多少钱"), 3000);
        Tap(activity, "ATM设置");
        // Types apple as the password word in the ATM settings; btn_1 then leads back to the
        // amount question.
        Type(activity, R.id.bank_password_editview, "apple");
        Tap(activity, R.id.btn_1);
        Until(() -> Texts(activity).contains("你要取多少钱"), 3000);

        // 三 is three, so the screen should show 3元, and a confirmed withdrawal takes 300 fen from
        // 1000, leaving 700.
        Say("取三元");
        Until(() -> Texts(activity).contains("3元"), 3000);
        Say("确认");
        Until(() -> MainActivity.currentFragment instanceof ATMChooseSpellFragment, 3000);
        Tap(activity, ATMChooseSpellFragment._rightAnswer);
        Until(() -> MainActivity.currentFragment instanceof ATMWithdrawFragment && money.WalletOf("1001").Available() == 700, 5000);
        // The org-manager payout list must hold exactly one entry: 300 fen for user 1001.
        assertEquals("[1001: 300]", money.OrgManagerWithdrawals.toString());
        // The start offset of the asset for the s4_knowledge_is_password voice, matched against
        // the recorded sources below.
        long prompt = MainActivity.app.getAssets().openFd(ATMVoiceEnum.GetFilePath(ATMVoiceEnum.s4_knowledge_is_password)).getStartOffset();
        Until(() -> heard.contains(DataSource.toDataSource("asset at " + prompt)), 3000);
    }

    @Test
    public void askingParentsShowsThePayLinkForTheUserAndStageAndTheirDepositArrives() throws Exception {
        MainActivity activity = Start(VIP);
        Tap(activity, R.id.tab_pocket_money);
        Tap(activity, R.id.btn_send_parents);
        Tap(activity, "要零花钱");
        // Reads the link from the QR image; it must end with user 1001 and the study stage of the
        // current book.
        String link = ScanQr(activity.findViewById(R.id.tip_imageview));
        int stage = MainActivity.app.GetStudyStageByBookName().GetValue();
        assertTrue(link, link.endsWith("/Pay/pay_wap.aspx?uid=1001&ss=" + stage));

        //a parent opens the link, picks 20 yuan and is asked to pay
        String page = Open(link);
        // Cuts from the page the query for m=2000, which is the link of the ¥20.00 choice, and
        // opens it. The order page is expected to say 尚未支付 while nothing has come in.
        String pick = page.substring(page.indexOf("?uid=1001&ss=" + stage + "&m=2000"), page.indexOf("\">存 ¥20.00"));
        assertTrue(Open(link.substring(0, link.indexOf('?')) + pick).contains("尚未支付"));
        assertEquals(0, money.WalletOf("1001").TotalIn);
        // Marks the first order paid on the server side, as a completed payment would, so a
        // refresh in the app finds the 20 yuan.
        money.MarkOrderPaid(money.OrdersOf("1001").get(0).OrderNo);

        activity.GoBack();
        Tap(activity, R.id.btn_send_parents);
        Tap(activity, "刷新零花钱");
        // The refresh result is read from info_text in the latest dialog.
        Until(() -> "刷新成功，零花钱已到账".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_text)).getText().toString()), 5000);
        Tap(activity, "关闭");
        Tap(activity, R.id.tab_my);
        Tap(activity, R.id.my_piggy_item);
        Until(() -> Texts(activity).contains("[可用零花钱][¥20.00]"), 5000);
    }

    @Test
    public void aWishShowsItsProgressAgainstThePocketMoney() throws Exception {
        // 500 fen against a 10 yuan wish gives 50% done, ¥5.00 saved and ¥5.00 still missing.
        money.AddDeposit("1001", 500, 1, "WX1");
        MainActivity activity = Start(VIP + ",iem=1");
        Tap(activity, R.id.tab_my);
        Tap(activity, R.id.my_wish_item);
        Until(() -> Texts(activity).contains("许一个新愿望"), 3000);
        Tap(activity, "许一个新愿望");
        Type(activity, R.id.wish_content_edittext, "自行车");
        Type(activity, R.id.wish_money_edittext, "10");
        Tap(activity, "确定");
        Until(() -> Texts(activity).contains("[自行车][愿望金额 ¥10.00]"), 3000);
        String texts = Texts(activity);
        assertTrue(texts, texts.contains("完成 50%") && texts.contains("已存 ¥5.00") && texts.contains("还差 ¥5.00"));
        // The server's wallet and the app both keep the wish amount as 1000 fen.
        Until(() -> money.WalletOf("1001").WishMoneyFen == 1000 && "自行车".equals(money.WalletOf("1001").WishContent), 3000);
        assertEquals(1000, MainActivity.app.UserInfo.CurrentUserData.WishMoneyFenNow);
    }

    @Test
    public void thePiggyBankKeepsTheSavedBalanceWhenTheServerIsDown() throws Exception {
        // Once the server stops, only the saved balance of 300 fen is known, so the page should
        // keep ¥3.00 and show 刷新失败.
        MainActivity activity = Start(VIP, app -> app.UserInfo.CurrentUserData.PocketMoneyInfos.AvailableMoney = 300);
        server.Stop();
        Tap(activity, R.id.tab_my);
        Tap(activity, R.id.my_piggy_item);
        Until(() -> Texts(activity).contains("[¥3.00]") && Texts(activity).contains("刷新失败"), 8000);
    }

    @Test
    public void withdrawalsOverTheBalanceOrTheDayCapAreRefused() throws Exception {
        money.AddDeposit("1001", 1000, 1, "WX1");
        MainActivity activity = OpenPiggyBank(VIP);
        // With 1000 fen, 20 yuan is refused and ¥10.00 is shown as available; 6 yuan fits the
        // balance but goes over the 5 yuan day cap.
        Type(activity, R.id.withdraw_amount_edittext, "20");
        Tap(activity, "提现到微信");
        assertEquals("零花钱不够，可提现 ¥10.00", ShadowToast.getTextOfLatestToast());
        Type(activity, R.id.withdraw_amount_edittext, "6");
        Tap(activity, "提现到支付宝");
        assertEquals("每天最多提现 ¥5.00", ShadowToast.getTextOfLatestToast());

        //the Alipay account is entered once; the server keeps it and counts the day's withdrawals
        Type(activity, R.id.withdraw_amount_edittext, "3");
        Tap(activity, "提现到支付宝");
        Until(() -> activity.findViewById(R.id.input_panel).isShown(), 3000);
        Type(activity, R.id.real_name_editview, "李丽");
        Type(activity, R.id.account_editview, "lili@example.com");
        Tap(activity, R.id.btn_confirm1);
        Until(() -> money.WalletOf("1001").Available() == 700 && Texts(activity).contains("[¥7.00]"), 5000);
        // The second try reuses the stored account, but 3 more yuan would make 6 for the day, over
        // the cap of 5, so the balance stays at 700.
        Tap(activity, "提现到支付宝");
        Until(() -> Texts(activity).contains("[李丽][lili@example.com]"), 3000);
        Tap(activity, R.id.btn_confirm2);
        Until(() -> "超过今天的提现额度".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(700, money.WalletOf("1001").Available());
    }

    @Test
    public void theAtmRefusesAnAmountOverItsDayMaxAndPaysNothingForAWrongPasswordWord() throws Exception {
        money.AddDeposit("1001", 1000, 1, "WX1");
        MainActivity activity = Start(VIP, app -> {
            app.SysConfig.ShowATMFunc = true;
            app.SysConfig.WithdrawToOrgManager = true;
            app.SysConfig.ATMPasswords = "apple";
        });
        Tap(activity, R.id.tab_my);
        Tap(activity, "ATM取款机");
        // 八 is eight, which is over the 5 yuan day max; 两 is two and is accepted.
        Say("取八元");
        Until(() -> Texts(activity).contains("每天最多只能取5元"), 3000);
        Say("取两元");
        Until(() -> Texts(activity).contains("2元"), 3000);
        Say("确认");
        Until(() -> MainActivity.currentFragment instanceof ATMChooseSpellFragment, 3000);
        TextView first = activity.findViewById(R.id.answer_text1);
        // Taps whichever of the first two answers is not the right one.
        Tap(activity, first.getText().toString().contains(ATMChooseSpellFragment._rightAnswer) ? R.id.answer_text2 : R.id.answer_text1);
        Until(() -> Texts(activity).contains("口令不对，这次不能取款"), 3000);
        // A wrong word leaves the 1000 fen untouched and records no org-manager payout.
        assertEquals(1000, money.WalletOf("1001").Available());
        assertTrue(money.OrgManagerWithdrawals.isEmpty());
    }

    @Test
    public void spokenNumbersReadEveryDigitAndUnit() {
        // 玖 and 壹玖 use the capital numeral forms and read as 9 and 19, the comma in 1,000 is
        // skipped, and the long form is read unit by unit into 123456789.
        assertEquals(List.of(9), AmountExtractor.extractAmount("取玖元"));
        assertEquals(List.of(1000), AmountExtractor.extractAmount("取1,000元"));
        assertEquals(List.of(19), IntegerExtractor.extractInteger("壹玖"));
        assertEquals("123456789", ChineseNumberConverter.convertToArabic("一亿二千三百四十五万六千七百八十九"));
    }

    @Test
    public void aWishIsFinishedOnceThePocketMoneyCoversIt() throws Exception {
        // 1000 fen covers an 8 yuan wish, so the page offers 实现愿望 at once. Finishing the wish
        // counts one finished wish and clears the wish amount on the server.
        money.AddDeposit("1001", 1000, 1, "WX1");
        MainActivity activity = Start(VIP + ",iem=1");
        Tap(activity, R.id.tab_my);
        Tap(activity, R.id.my_wish_item);
        Tap(activity, "许一个新愿望");
        Type(activity, R.id.wish_content_edittext, "书包");
        Type(activity, R.id.wish_money_edittext, "8");
        Tap(activity, "确定");
        Until(() -> Texts(activity).contains("零花钱存够了，可以实现愿望啦"), 3000);
        Tap(activity, "实现愿望");
        assertTrue(Texts(activity).contains("已实现1个愿望，共¥8.00"));
        Until(() -> money.WalletOf("1001").WishFinishedSum == 1 && money.WalletOf("1001").WishMoneyFen == 0, 3000);
    }
}
