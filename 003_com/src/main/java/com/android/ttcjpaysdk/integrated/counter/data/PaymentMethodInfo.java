package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;
import com.android.ttcjpaysdk.base.ui.data.CJPayCardProtocolBean;
import com.android.ttcjpaysdk.base.ui.data.RetainInfo;
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the cashier's method list (balance, a bound card, add card, a wallet app...), built
 * by PaymentMethods from the server's pay type info. paymentType names the kind of method; card_no
 * holds the card number for cards and repeats paymentType for the others. status "1" is available,
 * "2" a card to activate.
 * The tt_* fields are the merged-row texts.
 */
public class PaymentMethodInfo implements CJPayObject, Serializable {
    public String paymentType = "";
    public int index = 0;
    public String status = "";
    public String icon_url = "";
    public String title = "";
    public String sub_title = "";
    public String sub_title_color = "";
    public String sub_title_icon = "";
    public String mark = "";
    public ArrayList<String> mark_array = new ArrayList<>();
    public boolean isChecked = false;
    public boolean isShowLoading = false;
    public boolean isLoading = false;
    public String card_no = "";
    public String card_no_mask = "";
    public int card_level = 0;
    public String card_type_name = "";
    public String card_add_ext = "";
    public String bank_card_id = "";
    public String front_bank_code = "";
    public String front_bank_code_name = "";
    public Card card = new Card();
    public ArrayList<CJPayCardProtocolBean> user_agreement = new ArrayList<>();
    public String card_banner = "";
    public String card_banner_button_label = "";
    public String need_pwd = "";
    public String need_send_sms = "";
    public String mobile_mask = "";
    public String identity_verify_way = "";
    public boolean is_hide_cards = false;
    public boolean is_hide_merge_guide_section = false;
    public boolean is_sign_withholding = false;
    public VoucherInfo voucher_info = new VoucherInfo();
    public PayTypeData pay_type_data = new PayTypeData();
    public ArrayList<String> voucher_msg_list = new ArrayList<>();
    public ArrayList<String> voucher_no_list = new ArrayList<>();
    public String standardRecDesc = "";
    public String standardShowAmount = "";
    public RetainInfo retainInfo = null;
    public ArrayList<PaymentMethodInfo> subMethodInfo = new ArrayList<>();
    public String tt_icon_url = "";
    public String tt_title = "";
    public String tt_sub_title = "";
    public String tt_sub_title_icon = "";
    public String tt_mark = "";

    public boolean isCardAvailable() {
        return "1".equals(status);
    }

    /** A bound card that must be activated (signed again) before it pays: its status is "2". */
    public boolean isCardInactive() {
        return "2".equals(status);
    }
}
