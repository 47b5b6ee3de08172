/*
 * Puts a parsed checkout answer into CashDeskHolder.checkoutResponseBean and checks what
 * PayTypeUtils.helper and CounterConfig derive from it. These are sub-pay-type mode, the comma
 * list of home-page method types, the balance flags, and the row built for the add-card entry.
 * With no answer held, the same calls give no methods. The last test calls IconLayoutHelper's
 * setSubTitle directly to check the order in which a row's subtitle source is chosen.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.json.CJPayJsonParser;
import com.android.ttcjpaysdk.integrated.counter.CounterConfig;
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo;
import com.android.ttcjpaysdk.integrated.counter.data.SubPayTypeInfo;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;
import com.bytedance.sdk.empay.proguard.cashier3.IconLayoutHelper;
import com.bytedance.sdk.empay.proguard.cashier3.PayTypeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Method list: the checkout answer held for the cashier gives its home-page methods and rows. */
@RunWith(RobolectricTestRunner.class)
public class CashierMethodListTest {

    /**
     * Only the bytepay item has sub pay types: bank_card is enabled, balance has status 0 but is
     * shown, credit_pay is hidden from the home page, and new_bank_card carries index 3, a bank
     * code and a -5 voucher label.
     */
    private static final String CHECKOUT = "{\"code\":\"CD000000\",\"data\":{\"paytype_items\":["
            + "{\"ptcode\":\"alipay\",\"status\":1},"
            + "{\"ptcode\":\"bytepay\",\"status\":1,\"paytype_item\":{\"paytype_info\":{\"sub_pay_type_sum_info\":{"
            + "\"sub_pay_type_info_list\":["
            + "{\"sub_pay_type\":\"bank_card\",\"status\":\"1\",\"home_page_show\":true},"
            + "{\"sub_pay_type\":\"balance\",\"status\":\"0\",\"home_page_show\":true},"
            + "{\"sub_pay_type\":\"credit_pay\",\"status\":\"1\",\"home_page_show\":false},"
            + "{\"sub_pay_type\":\"new_bank_card\",\"status\":\"1\",\"home_page_show\":true,\"index\":3,\"title\":\"New card\","
            + "\"pay_type_data\":{\"bank_code\":\"CMB\",\"voucher_info\":{\"vouchers_label\":\"-5\"}}}"
            + "]}}}}]}}";

    @After
    public void clear() {
        // The holder field is static, so it is reset to null after each test.
        CashDeskHolder.checkoutResponseBean = null;
    }

    @Test
    public void checkoutAnswerGivesHomePageMethodsAndAddCardRow() {
        CashDeskHolder.checkoutResponseBean = CJPayJsonParser.fromJson(CHECKOUT, CounterResponseBean.class);

        assertTrue(CounterConfig.isSubPayTypeMode());
        // bank_card becomes quickpay, balance stays balance, and new_bank_card becomes addcard;
        // credit_pay is left out because home_page_show is false.
        assertEquals("quickpay,balance,addcard", PayTypeUtils.helper.buildHomePageTypes());
        // Balance with status 0 is not enabled, yet it still counts as shown on the home page.
        assertFalse(PayTypeUtils.helper.isBalanceEnabled());
        assertTrue(PayTypeUtils.helper.hasHomePageBalance());

        // Position 3 of the list is the new_bank_card entry.
        SubPayTypeInfo newCard = CashDeskHolder.getPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list.get(3);
        // With true as the second argument the row comes back checked, and it keeps bank code CMB
        // and the -5 voucher label from pay_type_data.
        PaymentMethodInfo row = PayTypeUtils.helper.toPaymentMethod(newCard, true);
        assertEquals("addcard", row.paymentType);
        assertEquals("CMB", row.front_bank_code);
        assertEquals("-5", row.voucher_info.vouchers_label);
        assertTrue(row.isChecked && row.isCardAvailable());
    }

    @Test
    public void noCheckoutAnswerMeansNoMethods() {
        // With checkoutResponseBean null, sub-pay-type mode is off and the home-page list is the
        // empty string.
        assertFalse(CounterConfig.isSubPayTypeMode());
        assertEquals("", PayTypeUtils.helper.buildHomePageTypes());
        assertFalse(PayTypeUtils.helper.isBalanceEnabled());
    }

    @Test
    public void rowSubtitleTakesBlockedThenRemainingThenIconThenText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView sub = new TextView(activity);
        TextView icon = new TextView(activity);

        // The blocked flag (true) wins: the subtitle shows the insufficient-card string and the
        // call returns false.
        assertFalse(IconLayoutHelper.Companion.setSubTitle(activity, sub, icon, "icon", "text", 100, true, "left"));
        assertEquals(activity.getString(com.alralin.empay.R.string.cj_pay_card_insufficient), sub.getText().toString());
        // Not blocked, the remaining text "left" is shown ahead of the icon and text values.
        IconLayoutHelper.Companion.setSubTitle(activity, sub, icon, "icon", "text", 100, false, "left");
        assertEquals("left", sub.getText().toString());
        // With no remaining text the subtitle view is hidden and the icon view shows "icon".
        IconLayoutHelper.Companion.setSubTitle(activity, sub, icon, "icon", "text", 100, false, "");
        assertEquals(View.GONE, sub.getVisibility());
        assertEquals("icon", icon.getText().toString());
        // With icon and text both empty the icon view is hidden too, and the call returns true.
        assertTrue(IconLayoutHelper.Companion.setSubTitle(activity, sub, icon, "", "", 100, false, ""));
        assertEquals(View.GONE, icon.getVisibility());
    }
}
