/*
 * Builds and shows the SDK's dialogs: a voucher detail box, a bottom language picker, a confirm
 * box, an email-suffix dropdown and an HTML notice box. The AlertDialog-based ones follow one
 * order: create from the "Dialog" style, call show(), then replace the window content with a
 * layout inflated by resource name and size the window in dp. Views are found through ResourceUtil
 * by name. Results reach callers only through the callback passed in or by writing into the given
 * EditText.
 */
package com.raldeto.maiysdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.PopPostureInfo;
import com.raldeto.maiysdk.bean.VouchersInfo;
import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.ui.adapter.EmailsListAdapter;
import com.raldeto.maiysdk.widget.pickerview.ArrayWheelAdapter;
import com.raldeto.maiysdk.widget.pickerview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

    /**
     * 代金券信息提示框
     */
    public static void showUpdateAppView(final Context context, VouchersInfo.ListBean itemModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "Dialog"));
        final AlertDialog dialog = builder.create();
        // show() must run before setContentView, because AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        dialog.show();
        View view = View.inflate(context,
                ResourceUtil.getLayoutId(context, "ml_dialog_djj"), null);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(context, 240), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so back presses and outside touches are ignored and tv_quxiao is the
        // only way to close it.
        dialog.setCancelable(false);

        TextView tv_game = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_game"));
        TextView tv_quxiao = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_quxiao"));
        TextView tv_fw = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_fw"));
        TextView tv_time = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_time"));
        TextView tv_tioajian = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_tioajian"));

        //关闭按钮
        tv_quxiao.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_btn_login_red")));

        // With a game id, the scope text quotes the game name between 《 》; otherwise it quotes the
        // game type.
        String scopeText = "";
        //加载内容
        if (!StringUtil.isEmpty(itemModel.getGame_id())) {
            scopeText = context.getString(ResourceUtil.getStringId(context, "ml_coupon_jx")) + "《" + itemModel.getGame_name() + "》" + context.getString(ResourceUtil.getStringId(context, "ml_coupon_czsy"));
        } else {
            scopeText = context.getString(ResourceUtil.getStringId(context, "ml_coupon_jx")) + "《" + itemModel.getGame_type() + "》" + context.getString(ResourceUtil.getStringId(context, "ml_coupon_czsy"));
        }
        // A non-empty except_games value is shown in place of scopeText.
        if (!StringUtil.isEmpty(itemModel.getExcept_games()) && itemModel.getExcept_games().length() > 0) {
            tv_game.setText(context.getString(ResourceUtil.getStringId(context, "ml_coupon_kyfw")) + "：" + itemModel.getExcept_games() + context.getString(ResourceUtil.getStringId(context, "ml_coupon_sy")) + context.getString(ResourceUtil.getStringId(context, "ml_coupon_xzyxcw")));
        } else {
            tv_game.setText(context.getString(ResourceUtil.getStringId(context, "ml_coupon_kyfw")) + "：" + scopeText);
        }

        tv_time.setText(context.getString(ResourceUtil.getStringId(context, "ml_coupon_yxq")) + "：" + itemModel.getUseEndDateTime());

        if ("direct".equals(itemModel.getUse_type())) {
            // The amount string is parsed and rounded to a whole number, so "9.5" shows as 10 and
            // "30.00" as 30. A non-numeric amount throws NumberFormatException.
            tv_tioajian.setText(context.getString(ResourceUtil.getStringId(context, "ml_coupon_jx")) + Math.round(Float.parseFloat(itemModel.getAmount())) + context.getString(ResourceUtil.getStringId(context, "ml_coupon_ydky")));
        } else {
            // Only the spellings "0", "0.0" and "0.00" select the ml_coupon_ryje text. Any other
            // value, such as "0.000", is printed as the threshold amount.
            if (itemModel.getMeet_amount().equals("0") || itemModel.getMeet_amount().equals("0.0") || itemModel.getMeet_amount().equals("0.00")) {
                tv_tioajian.setText(context.getString(ResourceUtil.getStringId(context, "ml_coupon_ryje")));
            } else {
                tv_tioajian.setText(context.getString(ResourceUtil.getStringId(context, "ml_coupon_m")) + itemModel.getMeet_amount() + context.getString(ResourceUtil.getStringId(context, "ml_coupon_yky")));
            }
        }

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 选择语言的提示框
     */
    public static void showChooseLanguageView(Context context, final ObjectCallBack objectCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_dialog_select"), null);
        dialog.getWindow().setContentView(view);
        // Full screen width, anchored to the bottom of the screen.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView cancelText = (TextView) view.findViewById(ResourceUtil.getId(context, "cancel_text"));
        TextView ensure_text = (TextView) view.findViewById(ResourceUtil.getId(context, "ensure_text"));
        final WheelView languagePicker = (WheelView) view.findViewById(ResourceUtil.getId(context, "picker_view"));
        final List<String> list = new ArrayList<String>();
        list.add(context.getString(ResourceUtil.getStringId(context, "ml_main_jianti")));
        list.add(context.getString(ResourceUtil.getStringId(context, "ml_main_fanti")));
        // Two fixed entries, from ml_main_jianti and ml_main_fanti. The wheel starts on the first
        // entry and does not wrap around.
        languagePicker.setCurrentItem(0);
        languagePicker.setCyclic(false);
        languagePicker.setAdapter(new ArrayWheelAdapter<String>(list));
        ensure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The callback receives the label text, not an index. These are the same strings
                // LanguageUtils.getLanguage compares a saved value against, so picking the second
                // row yields the ml_main_fanti string.
                String text = list.get(languagePicker.getCurrentItem());
                objectCallBack.getCallBack(text);
            }
        });

        // Cancel only dismisses; the callback is not called.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 确认提示弹框
     */
    public static void ConfirmPopup(Context context, String title, String content, final CeateAltCallBack ceateAltCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_confirm_popup"), null);
        dialog.getWindow().setContentView(view);
        // Fixed 310dp wide; the title and content are shown exactly as passed in.
        dialog.getWindow().setLayout(DisplayUtil.dip2px(context, 310), LinearLayout.LayoutParams.WRAP_CONTENT);

        //控件声明
        TextView tv_title = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_title"));
        TextView tv_conter = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_conter"));
        TextView cancelText = (TextView) view.findViewById(ResourceUtil.getId(context, "cancel_text"));
        TextView ensure_text = (TextView) view.findViewById(ResourceUtil.getId(context, "ensure_text"));

        tv_title.setText(title);
        tv_conter.setText(content);

        // The dialog is dismissed before the callback runs, and with a null callback the confirm
        // button acts like cancel.
        ensure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (null != ceateAltCallBack) {
                    ceateAltCallBack.getCallBack();
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //添加邮箱后缀
    public static void showEmailListDialog(Context context, EditText et) {
        // Popup anchored under et that lists five fixed domain suffixes. It is focusable and
        // closes on outside touches.
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_dialog_cloose_emails_suffix"), null);
        ListView lv = (ListView) view.findViewById(ResourceUtil.getId(context, "lv"));
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final List<String> list = new ArrayList<>();
        list.add("@gmail.com");
        list.add("@yahoo.com");
        list.add("@hotmail.com");
        list.add("@outlook.com");
        list.add("@icloud.com");

        EmailsListAdapter adapter = new EmailsListAdapter(context, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Replaces the whole field text with the chosen suffix after removing every "@"
                // character. Earlier input in et is overwritten, not appended to.
                et.setText(list.get(position).replace("@", ""));
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Shown as a dropdown below et, aligned to its left edge.
        popupWindow.showAsDropDown(et);
    }

    /**
     * 显示带标题和网页内容的弹窗
     */
    public static void showAppPopView(Context context, PopPostureInfo popPostureInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_dialog_pop_app"), null);
        dialog.getWindow().setContentView(view);
        // Cancelable, unlike the voucher box, so the back key also closes it as well as
        // ensure_btn.
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(context, 310), LinearLayout.LayoutParams.WRAP_CONTENT);
        //控件声明
        ImageView ensure_btn = (ImageView) view.findViewById(ResourceUtil.getId(context, "ensure_btn"));
        TextView title_text = (TextView) view.findViewById(ResourceUtil.getId(context, "title_text"));
        WebView pop_webview = (WebView) view.findViewById(ResourceUtil.getId(context, "pop_webview"));

        title_text.setText(popPostureInfo.getTitle());
        // The content is loaded as UTF-8 HTML with a null base URL, so relative resource paths in
        // it have no base to resolve against.
        pop_webview.loadDataWithBaseURL(null, popPostureInfo.getContent(), "text/html", "utf-8", null);

        // The close button ignores repeat taps within 500 ms through OnNoDoubleClickListener.
        ensure_btn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dialog.dismiss();
            }
        });
    }


}
