package com.raldeto.maiysdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.PopPostureInfo;
import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.ui.adapter.EmailsListAdapter;
import com.raldeto.maiysdk.widget.pickerview.ArrayWheelAdapter;
import com.raldeto.maiysdk.widget.pickerview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框共通类
 */

public class DialogUtil {

    /**
     * 选择语言 适配
     */
    public static void showChooseLanguageView(final Context context, final ObjectCallBack objectCallBack) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "Dialog"));
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its window content is set because AlertDialog installs its
        // own layout when first shown, which would replace a view set any earlier.
        dialog.show();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_dialog_select"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        // Full width and bottom gravity make this a bottom sheet. Sizing only takes effect on the
        // window once the dialog is showing.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView cancelText = (TextView) view.findViewById(ResourceUtil.getId(context, "cancel_text"));
        TextView ensure_text = (TextView) view.findViewById(ResourceUtil.getId(context, "ensure_text"));
        final WheelView numPicker = (WheelView) view.findViewById(ResourceUtil.getId(context, "picker_view"));
        final ArrayList<String> list = new ArrayList<>();
        list.add(context.getString(ResourceUtil.getStringId(context, "ml_main_jianti")));
        list.add(context.getString(ResourceUtil.getStringId(context, "ml_main_fanti")));
        // The first entry is selected by default, so confirming without scrolling returns the
        // first label.
        numPicker.setCurrentItem(0);
        // With cycling off, the wheel stops at either end of the two entries.
        numPicker.setCyclic(false);
        numPicker.setAdapter(new ArrayWheelAdapter(list));
        ensure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback runs, so the callback may open another
                // dialog without overlapping this one.
                dialog.dismiss();
                // The callback receives the displayed label string, not an index. objectCallBack
                // must be non-null here because it is called without a check.
                objectCallBack.getCallBack(list.get(numPicker.getCurrentItem()));
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 确认弹窗
     */
    public static void ConfirmPopup(final Context context, String title,
                                    String content, final CeateAltCallBack ceateAltCallBack) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "Dialog"));
        final AlertDialog dialog = builder.create();
        // Shown before setting content, for the same reason as in showChooseLanguageView.
        dialog.show();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_confirm_popup"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        // The width is fixed at 310 dp converted to pixels, and the height wraps the title and
        // content.
        dialog.getWindow().setLayout(DisplayUtil.dip2px(context, 310), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_title = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_title"));
        TextView tv_conter = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_conter"));
        TextView cancelText = (TextView) view.findViewById(ResourceUtil.getId(context, "cancel_text"));
        TextView ensure_text = (TextView) view.findViewById(ResourceUtil.getId(context, "ensure_text"));
        tv_title.setText(title);
        tv_conter.setText(content);
        ensure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A null callback is allowed. Confirm then only closes the dialog.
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

    /**
     * 邮箱选择下拉列表
     */
    public static void showEmailListDialog(final Context mContext, final EditText et) {
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_dialog_cloose_emails_suffix"), null);
        ListView lv = (ListView) view.findViewById(ResourceUtil.getId(mContext, "lv"));
        // The last argument makes the popup focusable from creation, so the list receives touches
        // and the back key closes the popup.
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        final List<String> list = new ArrayList<>();
        list.add("@gmail.com");
        list.add("@yahoo.com");
        list.add("@hotmail.com");
        list.add("@outlook.com");
        list.add("@icloud.com");
        EmailsListAdapter adapter = new EmailsListAdapter(mContext, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the domain is written, with the "@" removed. For example, "@gmail.com"
                // becomes "gmail.com", and it replaces the field's whole text.
                et.setText(list.get(i).replace("@", ""));
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        // Touching outside the popup dismisses it without changing the field.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // The list opens directly below the EditText it fills.
        popupWindow.showAsDropDown(et);
    }

    /**
     * 弹窗展示标题与网页内容
     */
    public static void showAppPopView(final Context context, PopPostureInfo popPostureInfo) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "Dialog"));
        final AlertDialog dialog = builder.create();
        // Shown before setting content, for the same reason as in showChooseLanguageView.
        dialog.show();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_dialog_pop_app"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        // Back and outside touches can dismiss this dialog as well as the close button.
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(context, 310), LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView ensure_btn = (ImageView) view.findViewById(ResourceUtil.getId(context, "ensure_btn"));
        TextView title_text = (TextView) view.findViewById(ResourceUtil.getId(context, "title_text"));
        WebView pop_webview = (WebView) view.findViewById(ResourceUtil.getId(context, "pop_webview"));

        title_text.setText(popPostureInfo.getTitle());
        // The content is rendered as an inline UTF-8 HTML string with a null base URL, so relative
        // links and resources in it have no base to resolve against.
        pop_webview.loadDataWithBaseURL(null, popPostureInfo.getContent(), "text/html", "utf-8", null);
        // OnNoDoubleClickListener is used so that rapid repeat taps on the close button are
        // filtered out.
        ensure_btn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
