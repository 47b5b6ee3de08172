/*
 * Parses a fixed checkout answer into a counter response bean, stores it in the cash desk holder
 * and binds it to the confirm view or the method page. Their lists are filled through the method
 * factory and the cashier's adapters. Each list is laid out on a 1080 by 4000 screen so every row
 * has a view holder to inspect. Row callbacks are recorded as strings in clicks, so tests can
 * check which rows answered and in what order. Variants of the answer are made by string
 * replacement on CHECKOUT, so each replaced fragment must match its text exactly. The holder's
 * checkout bean and insufficient card numbers are static and are cleared after each test.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.json.CJPayJsonParser;
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox;
import com.android.ttcjpaysdk.base.ui.widget.ExtendRecyclerView;
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo;
import com.android.ttcjpaysdk.integrated.counter.data.Card;
import com.android.ttcjpaysdk.integrated.counter.data.PayTypeInfo;
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder;
import com.bytedance.sdk.empay.proguard.cashier2.ConfirmNormalView;
import com.bytedance.sdk.empay.proguard.cashier2.PaymentMethodFragment;
import com.bytedance.sdk.empay.proguard.payment.adapter.NormalMethodAdapter;
import com.bytedance.sdk.empay.proguard.util.ClickGuard;
import com.bytedance.sdk.empay.proguard.cashier3.PaymentMethods;
import com.bytedance.sdk.empay.proguard.holder.GroupTypeViewHolder;
import com.bytedance.sdk.empay.proguard.holder.SingleTypeViewHolder;
import com.bytedance.sdk.empay.proguard.payment.adapter.SingleTypeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Confirm page and method page: the checkout answer's methods drawn as the cashier's rows. */
@RunWith(RobolectricTestRunner.class)
public class PayConfirmViewTest {

    /**
     * Three pay types: an available one, an unavailable one with status 0 and a sub title, and a
     * card type whose quick pay holds one card. The amount is in cents, so 1234 shows as 12.34.
     * The closing run }]}}}}]}} ends that one card and is the anchor tests use to add a second
     * card.
     */
    private static final String CHECKOUT = "{\"code\":\"CD000000\",\"data\":{"
            + "\"trade_info\":{\"trade_name\":\"Coins\",\"amount\":1234},"
            + "\"paytype_items\":["
            + "{\"ptcode\":\"alipay\",\"status\":1,\"title\":\"Alipay\"},"
            + "{\"ptcode\":\"wx\",\"status\":0,\"title\":\"WeChat\",\"sub_title\":\"not now\"},"
            + "{\"ptcode\":\"bytepay\",\"status\":1,\"paytype_item\":{\"paytype_info\":{\"pay_channels\":[\"quickpay\"],"
            + "\"quick_pay\":{\"title\":\"Cards\",\"cards\":[{\"bank_card_id\":\"c1\",\"card_no\":\"6222\",\"status\":\"1\","
            + "\"front_bank_code_name\":\"CMB\",\"card_no_mask\":\"****1234\"}]}}}}]}}";

    private Activity activity;
    private ConfirmNormalView confirm;
    /**
     * Records adapter callbacks as "click:", "select:" or "remove:" plus a field of the row, in
     * call order.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = LayoutInflater.from(activity).inflate(R.layout.cj_pay_view_integrated_confirm_normal, null);
        activity.setContentView(content);
        // initActions wires the view's buttons, including the back view a later test taps.
        confirm = new ConfirmNormalView(content);
        confirm.initActions();
        ClickGuard.setEnabled(true);
    }

    @After
    public void clear() {
        CashDeskHolder.checkoutResponseBean = null;
        CashDeskHolder.insufficientCardNos.clear();
    }

    /**
     * The bean is also stored in the holder because the method page and its pay type info are read
     * from there.
     */
    private CounterResponseBean checkout(String json) {
        CounterResponseBean bean = CJPayJsonParser.fromJson(json, CounterResponseBean.class);
        CashDeskHolder.checkoutResponseBean = bean;
        return bean;
    }

    /** Binds the view and fills its list the way the cashier does: methods built from the answer. */
    private RecyclerView show(CounterResponseBean bean, String chosen) {
        confirm.bindData(bean);
        ArrayList<PaymentMethodInfo> methods = PaymentMethods.factory.buildPaymentMethods(
                activity, bean.data.paytype_items, bean.data.sorted_ptcodes, chosen);
        SingleTypeAdapter adapter = new SingleTypeAdapter(activity, 0, 0);
        adapter.setMethodListener(new SingleTypeAdapter.ItemActionListener() {
            @Override public void onItemClick(PaymentMethodInfo info) { clicks.add("click:" + info.paymentType); }
            @Override public void onItemSelected(PaymentMethodInfo info) { clicks.add("select:" + info.paymentType); }
            @Override public void onItemRemoved(PaymentMethodInfo info) { clicks.add("remove:" + info.paymentType); }
        });
        RecyclerView list = confirm.getPaymentListView();
        lay(list, adapter, () -> adapter.setItems(methods));
        return list;
    }

    /** Puts the adapter on the list, gives it its rows and lays the screen out. */
    private void lay(RecyclerView list, RecyclerView.Adapter<?> adapter, Runnable setItems) {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        setItems.run();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void checkoutMethodsBecomeRowsAndOnlyAvailableOnesAnswerATap() {
        RecyclerView list = show(checkout(CHECKOUT), "alipay");

        // The answer's 1234 is shown divided by 100.
        assertEquals("12.34", text(R.id.cj_pay_total_value));
        assertEquals("Coins", text(R.id.cj_pay_product_name));
        assertEquals(activity.getString(R.string.cj_pay_confirm), text(R.id.cj_pay_confirm));
        assertEquals(3, list.getAdapter().getItemCount());

        // Rows keep the answer's order; the card type gets a group row, the other two get single
        // rows.
        SingleTypeViewHolder alipay = (SingleTypeViewHolder) list.findViewHolderForAdapterPosition(0);
        SingleTypeViewHolder wx = (SingleTypeViewHolder) list.findViewHolderForAdapterPosition(1);
        GroupTypeViewHolder card = (GroupTypeViewHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals("Alipay", ((TextView) alipay.itemView.findViewById(R.id.cj_pay_payment_method_title)).getText().toString());
        CJPayCircleCheckBox alipayBox = alipay.itemView.findViewById(R.id.cj_pay_payment_method_checkbox);
        CJPayCircleCheckBox wxBox = wx.itemView.findViewById(R.id.cj_pay_payment_method_checkbox);
        // The chosen row is checked and enabled; the status 0 row is neither, and its title takes
        // the grey colour.
        assertTrue(alipayBox.isChecked() && alipayBox.isEnabled());
        assertFalse(wxBox.isChecked() || wxBox.isEnabled());
        assertEquals(activity.getResources().getColor(R.color.cj_pay_color_gray_202),
                ((TextView) wx.itemView.findViewById(R.id.cj_pay_payment_method_title)).getCurrentTextColor());
        // The card row's title is the front bank code name followed by the mask's last four digits
        // in parentheses; the quick pay title goes in the merge title.
        assertEquals("CMB(1234)", ((TextView) card.itemView.findViewById(R.id.cj_pay_payment_method_title)).getText().toString());
        assertEquals("Cards", ((TextView) card.itemView.findViewById(R.id.cj_pay_payment_method_merge_title)).getText().toString());

        // Tapping the unavailable row records nothing; the available one reports a click, and the
        // card row's detail section reports a select with type quickpay.
        wx.itemView.performClick();
        alipay.itemView.performClick();
        card.itemView.findViewById(R.id.cj_pay_payment_detail_section).performClick();
        assertEquals("[click:alipay, select:quickpay]", clicks.toString());
    }

    @Test
    public void methodPageListsTheCardsAndTheAddCardRow() {
        // Replacing the closing run adds a second card with status "0" after the first, so the
        // method page has two cards.
        CounterResponseBean bean = checkout(CHECKOUT.replace("}]}}}}]}}",
                "},{\"bank_card_id\":\"c2\",\"card_no\":\"6223\",\"status\":\"0\",\"front_bank_code_name\":\"ICBC\",\"card_no_mask\":\"****5678\"}]}}}}]}}"));
        View content = LayoutInflater.from(activity).inflate(R.layout.cj_pay_fragment_integrated_method_style, null);
        activity.setContentView(content);
        // The page reads the checkout through the holder; closes records the value its close
        // listener receives.
        PaymentMethodFragment page = new PaymentMethodFragment(content);
        List<Integer> closes = new ArrayList<>();
        page.setCloseListener(closes::add);
        page.bindEvents();
        page.bindData(bean);

        // Rows are built as the page builds them: one per quick pay card and then an add-card row,
        // three in all.
        PayTypeInfo info = CashDeskHolder.getPayTypeItemInfo().paytype_info;
        ArrayList<PaymentMethodInfo> rows = new ArrayList<>();
        for (Card card : info.quick_pay.cards) {
            rows.add(PaymentMethods.factory.createQuickPayCardMethod(info, card, "quickpay"));
        }
        rows.add(PaymentMethods.factory.createAddNormalCardMethod(info));
        NormalMethodAdapter adapter = new NormalMethodAdapter(activity, 0);
        adapter.setListener(new NormalMethodAdapter.NormalMethodListener() {
            @Override public void onItemClick(PaymentMethodInfo i) { clicks.add("click:" + i.card_no); }
            @Override public void onItemSelected(PaymentMethodInfo i) { clicks.add("select:" + i.paymentType); }
        });
        RecyclerView list = page.getRecyclerView();
        lay(list, adapter, () -> adapter.setItems(rows));

        assertEquals(activity.getString(R.string.cj_pay_title_more_card), text(R.id.cj_pay_middle_title));
        // All three rows are tapped: the usable card reports a click with its card number, the
        // status "0" card nothing, and the add-card row a select.
        for (int i = 0; i < 3; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        assertEquals("[click:6222, select:addnormalcard]", clicks.toString());
        View addCard = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, addCard.findViewById(R.id.cj_pay_payment_method_arrow).getVisibility());
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.cj_pay_payment_method_checkbox).isEnabled());

        // The back view closes the page and passes 2 to the close listener.
        activity.findViewById(R.id.cj_pay_back_view).performClick();
        assertEquals("[2]", closes.toString());
    }

    @Test
    public void aRowMovedBelowAHeaderIsReportedAsAMove() {
        // The observer is registered on list.getRealAdapter(); with one header in front it sees
        // the adapter's move from 0 to 1 as 1 to 2, and it sees no change event.
        ExtendRecyclerView list = new ExtendRecyclerView(activity);
        list.addHeaderView(new View(activity));
        NormalMethodAdapter adapter = new NormalMethodAdapter(activity, 0);
        list.setAdapter(adapter);
        adapter.setItems(new ArrayList<>(Arrays.asList(new PaymentMethodInfo(), new PaymentMethodInfo())));
        List<String> seen = new ArrayList<>();
        list.getRealAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeMoved(int from, int to, int count) { seen.add("moved " + from + ">" + to); }
            @Override public void onItemRangeChanged(int start, int count) { seen.add("changed " + start + "+" + count); }
        });
        adapter.notifyItemMoved(0, 1);
        assertEquals("[moved 1>2]", seen.toString());
    }

    @Test
    public void backOnAConfirmViewInflatedWithAThemedContextLeavesTheActivity() {
        // Inflating through a ContextThemeWrapper makes the view's context a wrapper rather than
        // the activity; back must still reach the activity and finish it.
        View content = LayoutInflater.from(new ContextThemeWrapper(activity, 0))
                .inflate(R.layout.cj_pay_view_integrated_confirm_normal, null);
        activity.setContentView(content);
        new ConfirmNormalView(content).initActions();
        content.findViewById(R.id.cj_pay_back_view).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCardShortOfFundsIsGreyedWithTheInsufficiencyText() {
        // 6222 is the first card's card_no, so that card is marked short of funds.
        CashDeskHolder.insufficientCardNos.add("6222");
        RecyclerView list = show(checkout(CHECKOUT), "quickpay");

        // The card row shows the insufficiency sub title, the grey title colour and no bottom
        // divider.
        View card = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(activity.getString(R.string.cj_pay_card_insufficient),
                ((TextView) card.findViewById(R.id.cj_pay_payment_method_sub_title)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.cj_pay_color_gray_202),
                ((TextView) card.findViewById(R.id.cj_pay_payment_method_title)).getCurrentTextColor());
        assertEquals(View.GONE, card.findViewById(R.id.cj_pay_bottom_divider).getVisibility());
    }

    @Test
    public void aWalletWithoutCardsShowsItsAddCardRow() {
        // Set for the add-card row and cleared in finally so the static value does not leak into
        // other tests.
        CJPayBaseConfig.applicationContext = activity.getApplicationContext();
        try {
            // An empty bank_card_id leaves the wallet with no usable card, so its row becomes the
            // add-card row.
            RecyclerView list = show(checkout(CHECKOUT.replace("\"bank_card_id\":\"c1\"", "\"bank_card_id\":\"\"")), "alipay");
            View add = list.findViewHolderForAdapterPosition(2).itemView;
            assertEquals(activity.getString(R.string.cj_pay_add_bank_card),
                    ((TextView) add.findViewById(R.id.cj_pay_payment_method_title)).getText().toString());
        } finally {
            CJPayBaseConfig.applicationContext = null;
        }
    }

    @Test
    public void confirmLabelAndAmountFollowTheAnswer() {
        // A zero amount hides the total and its unit; confirm_btn_desc in cashdesk_show_conf
        // replaces the confirm label.
        String free = CHECKOUT.replace("\"amount\":1234", "\"amount\":0");
        show(checkout(free.replace("\"data\":{", "\"data\":{\"cashdesk_show_conf\":{\"confirm_btn_desc\":\"Pay now\"},")), "alipay");
        assertEquals(View.GONE, activity.findViewById(R.id.cj_pay_total_value).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cj_pay_unit).getVisibility());
        assertEquals("Pay now", text(R.id.cj_pay_confirm));

        // Show type 3 with updateConfirmText(false) switches the label to the add-card text.
        confirm.setMethodShowType(3);
        confirm.updateConfirmText(false);
        assertEquals(activity.getString(R.string.cj_pay_add_bank_card), text(R.id.cj_pay_confirm));

        // pay_source sign_and_pay switches the label to the signed pay text.
        show(checkout(CHECKOUT.replace("\"data\":{", "\"data\":{\"pay_source\":\"sign_and_pay\",")), "alipay");
        assertEquals(activity.getString(R.string.cj_pay_integrated_counter_confirm_pay_signed), text(R.id.cj_pay_confirm));
    }

    @Test
    public void signAndPayMovesTheChoiceFromTheSignedMethodToOneOtherMethod() {
        // Sign and pay with the first type signed and the second made available; chosen names the
        // signed type, and exactly one row must end up checked.
        CounterResponseBean bean = checkout(CHECKOUT.replace("\"data\":{", "\"data\":{\"pay_source\":\"sign_and_pay\",")
                .replace("\"title\":\"Alipay\"", "\"title\":\"Alipay\",\"sign_status\":1")
                .replace("\"status\":0,\"title\":\"WeChat\"", "\"status\":1,\"title\":\"WeChat\""));
        int checked = 0;
        for (PaymentMethodInfo method : PaymentMethods.factory.buildPaymentMethods(
                activity, bean.data.paytype_items, bean.data.sorted_ptcodes, "alipay")) {
            checked += method.isChecked ? 1 : 0;
        }
        assertEquals(1, checked);
    }
}
