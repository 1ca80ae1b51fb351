/*
 * Tests payment through WebViewDialog. It covers the order parameters sent, the pay page URL
 * carrying the server's order number, code 11 for an unpaid order, success with amount and a
 * single payment report for a paid one, refusal when not logged in or when the token is unknown,
 * handling of app-scheme links, and the web pay screen loading the URL it is given. Each test
 * starts the SDK, and most log in first.
 */
package com.eldevex.jdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alteto.reportsdk.sdk.HodoTrack;
import com.eldevex.jdsdk.activity.AlipaysWebActivity;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.activity.WebViewDialog;
import com.eldevex.jdsdk.utils.AESUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Map;

import standin.StandInServer;

public class PayTest extends SdkTestSupport {
    @Before
    public void start() throws Exception {
        startSdk();
    }

    /** Buys 650 fen through the channel plug-in and waits for the pay page. */
    private WebViewDialog buy() throws Exception {
        channel.buy(game, "game-order-1", "role9", "Hero", "s1", "Gems", "p1", "info", 1, 650, "http://notify.example/n", cb);
        WebViewDialog pay = started(WebViewDialog.class);
        // Waits until the page view exists and has loaded a URL.
        await(() -> view(pay, "wv_pay") != null && ((WebView) view(pay, "wv_pay")).getUrl() != null);
        return pay;
    }

    private boolean tracked(String what) {
        // Matches the name followed by a space, so "payment" does not match "paymentStart ...".
        return ShadowLog.getLogsForTag("TrackingIO").stream().anyMatch(l -> l.msg.startsWith(what + " "));
    }

    @Test
    public void payLoggedInCreatesOrderLoadsPageAndUnpaidGivesCode11() throws Exception {
        channelLogin();
        WebViewDialog pay = buy();
        Map<String, String> order = requests("order/orderCreate").get(0).params;
        // The 650 passed to buy is sent as "6.5", that is 650 divided by 100.
        assertEquals("6.5", order.get("Amount"));
        assertEquals("game-order-1", order.get("Code"));
        assertEquals("s1", order.get("Server"));
        assertEquals("Hero", order.get("Player"));
        assertEquals("Gems", order.get("Description"));
        assertEquals("Gems", order.get("Name"));
        assertEquals("http://notify.example/n", order.get("NotifyUrl"));
        // The order carries the same token the login answer with code 0 gave the game.
        assertEquals(answers.get(codes.indexOf(0)).getString("token"), order.get("access_token"));
        assertEquals("1001", order.get("game_id"));
        assertEquals("2001", order.get("package_id"));
        // The server's only order number has to end the page URL as order_no=<number>.
        String orderNo = server.orders.keySet().iterator().next();
        assertTrue(((WebView) view(pay, "wv_pay")).getUrl().endsWith("order_no=" + orderNo));
        await(() -> eventNames().contains("startpay"));
        assertTrue(tracked("paymentStart"));

        // Completing without paying gives code 11 and closes the page; both the create and check
        // requests are secure.
        click(pay, "tv_complete");
        await(() -> codes.contains(11));
        assertTrue(pay.isFinishing());
        assertTrue(requests("order/orderCreate").get(0).secure && requests("order/check").get(0).secure);
    }

    @Test
    public void paidOrderGivesSuccessWithAmountAndReportsPaymentOnce() throws Exception {
        channelLogin();
        // JDSDK.order takes the amount as a decimal, 6.5, rather than the channel's 650.
        JDSDK.order(6.5, "Gems", "60 gems", "game-order-3", "http://notify.example/n", "s1", "Hero", told::add);
        WebViewDialog pay = started(WebViewDialog.class);
        // The private hasStartPay flag is read by reflection to know when the tracker has marked
        // the payment as started.
        await(() -> hasStartPay() && ((WebView) view(pay, "wv_pay")).getUrl() != null);
        // Marks every created order paid on the server before the tap, so the check finds it paid.
        server.paidOrders.addAll(server.orders.keySet());
        click(pay, "tv_complete");
        await(() -> told.size() == 1 && eventNames().contains("payment"));
        assertEquals("success", told.get(0).getString("message"));
        assertEquals(6.5, told.get(0).getDouble("amount"), 0);
        assertTrue(tracked("payment game-order-3"));
        assertTrue(pay.isFinishing());
        // The flag clears once the payment has been reported.
        await(() -> !hasStartPay());

        HodoTrack.paymentReport(game, "6.5", "1", "7001");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A further manual report after that adds no second payment event, so the count stays 1.
        assertEquals(1, eventNames().stream().filter("payment"::equals).count());
    }

    @Test
    public void notLoggedInOrUnknownTokenGetsNoPayPage() throws Exception {
        channel.buy(game, "game-order-2", "role9", "Hero", "s1", "Gems", "p1", "info", 1, 100, "http://notify.example/n", cb);
        // Without a login the SDK only shows a toast and starts no screen.
        assertEquals("请先登录", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Forcing the login flag with a token the server does not know: the pay page opens, closes
        // itself with the expired-login toast and gives the channel no code.
        LoginDialog.isLogin = true;
        SharedPrefs.getInstance(app).putString("token", AESUtils.encrypt("AES_KEY_PLACEHOLDER", "forgotten-token"));
        channel.buy(game, "game-order-2", "role9", "Hero", "s1", "Gems", "p1", "info", 1, 100, "http://notify.example/n", cb);
        WebViewDialog pay = started(WebViewDialog.class);
        await(pay::isFinishing);
        assertEquals("登录已失效，请重新登录", toast());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void payPageLinksGoToInstalledAppsOrStayInPage() throws Exception {
        channelLogin();
        WebViewDialog pay = buy();
        WebView page = view(pay, "wv_pay");
        // The two schemes that get a not-installed toast return false and start nothing, and an
        // https page stays in the WebView.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?x=1"));
        assertEquals("手机未安装微信", toast());
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startApp"));
        assertEquals("手机未安装支付宝，请用网页支付宝支付", toast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(page, "https://pay.example/page"));
        assertNull(shadowOf(pay).getNextStartedActivity());

        // mqqapi returns true and starts an intent carrying the URL unchanged.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, "mqqapi://forward/pay"));
        assertEquals("mqqapi://forward/pay", shadowOf(pay).getNextStartedActivity().getDataString());
    }

    @Test
    public void alipayScreenLoadsTheUrlItIsGiven() {
        // The alipaysUrl extra is the address the screen loads.
        Intent intent = new Intent(app, AlipaysWebActivity.class).putExtra("alipaysUrl", "https://pay.example/alipay?id=5");
        AlipaysWebActivity screen = Robolectric.buildActivity(AlipaysWebActivity.class, intent).setup().get();
        assertEquals("https://pay.example/alipay?id=5", ((WebView) view(screen, "wv_alipay")).getUrl());
    }

    /**
     * Reads the tracker's private static flag; a reflection failure becomes an AssertionError so
     * the test fails instead of erroring.
     */
    private static boolean hasStartPay() {
        try {
            Field field = HodoTrack.class.getDeclaredField("hasStartPay");
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
