package com.calleto.tt.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.callback.RCPaymentCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PayTest extends AppTest {
    private static final String ORDER = "{\"product_name\":\"gems\",\"pay_money\":\"6\",\"cp_order_id\":\"cp-9\"}";

    @Test
    public void orderFromThePageIsCreatedAndLeftUnpaid() throws Exception {
        start("");
        login("alice", "secret");
        run("js doGenOrder " + ORDER);
        assertEquals(1, requests("POST /order/create"));
        assertEquals(1, requests("POST /order/state"));
        assertEquals(1, logged("MainActivity", "onCreateOrderSuccess"));
        assertTrue(script(), script().contains("jsLogin"));
    }

    @Test
    public void paidOrderReachesThePage() throws Exception {
        start("");
        login("alice", "secret");
        Start.server.markPaid("cp-9");
        run("js doGenOrder " + ORDER);
        assertEquals("javascript:ktSdk.jsPay('" + ORDER + "')", script());
    }

    @Test
    public void payAnswersRefusalAndUnpaid() throws Exception {
        start("");
        final List<String> got = new ArrayList<>();
        RCPaymentCallback callback = new RCPaymentCallback() {
            @Override
            public void onCreateOrderSuccess(String orderId) {
                got.add("created " + orderId);
            }

            @Override
            public void onPaySuccess(String orderId) {
                got.add("paid " + orderId);
            }

            @Override
            public void onPayFailed(String orderId, String error) {
                got.add("failed " + orderId + " " + error);
            }
        };
        RCOrderInfo order = new RCOrderInfo();
        order.setPayMoney("6");
        MellaRelSDK.getInstance().pay(activity, order, callback);
        Start.settle();
        login("alice", "secret");
        MellaRelSDK.getInstance().pay(activity, order, callback);
        Start.settle();
        assertEquals(Arrays.asList("failed  not logged in", "created O1", "failed O1 unpaid"), got);
    }
}
