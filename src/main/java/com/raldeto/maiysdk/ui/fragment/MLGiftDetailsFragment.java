/*
 * A screen that shows a single gift bag and lets the user claim it or copy its code. Once views
 * and listeners are set up, requestData fetches the gift by the id given to the constructor and
 * fills in the views. A tap on the submit button then goes one of two ways: if the gift is
 * unclaimed, submit() asks the server to claim it and switches the button to its copy state; if it
 * is already claimed, it opens the dialog with the stored code. giftBean and giftCode hold the
 * state shared by the response callback, the click handler and the dialog.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.ActivitysCallBack;
import com.raldeto.maiysdk.interfaces.GiftBagCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import de.greenrobot.event.EventBus;

/**
 * The lint suppression is what allows the id to arrive through a constructor argument rather than
 * an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class MLGiftDetailsFragment extends BasesFragment implements View.OnClickListener {

    private View rootView;
    private TextView tv_title;
    private ImageView img_back;
    private RelativeLayout rl;

    private ImageView img_gamePic;
    private TextView tv_giftName;
    private TextView tv_giftType;
    private TextView tv_giftTime;
    private TextView tv_giftContent;
    private TextView tv_gifyUseWay;
    private TextView tv_submit;

    private TextView tv_giftContentKey, tv_gifyUseWayKey;

    /**
     * giftBean stays null until the gift request returns a non-null result, and onClick checks for
     * that before calling submit.
     */
    MLMainActivity mainActivity;
    GiftBagListInfo giftBean;
    String giftID;
    /**
     * The gift code shown by the copy dialog: first taken from the loaded gift, then replaced by
     * the key returned when the gift is claimed.
     */
    String giftCode;

    public MLGiftDetailsFragment(String giftID) {
        this.giftID = giftID;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by its resource name through ResourceUtil rather than through a
        // generated R constant.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_gift_details"), container, false);

        // All three of the base class's loading flags are set to true once the view has been
        // inflated.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // Views must be bound before the request starts, because the response callback writes
        // directly into these fields.
        initViews();
        initEvent();

        requestData();
    }

    private void initViews() {
        // The cast works only when the host activity is MLMainActivity, which onClick later uses
        // to pop this fragment.
        mainActivity = (MLMainActivity) getActivity();

        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        rl = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl"));

        img_gamePic = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_gamePic"));
        tv_giftName = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_giftName"));
        tv_giftType = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_giftType"));
        tv_giftTime = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_giftTime"));
        tv_giftContent = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_giftContent"));
        tv_gifyUseWay = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_gifyUseWay"));
        tv_submit = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_submit"));

        tv_giftContentKey = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_giftContentKey"));
        tv_gifyUseWayKey = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_gifyUseWayKey"));

        // The same named red colour is given to the title, the gift type and both label views.
        tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_red")));
        tv_giftType.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_red")));
        tv_giftContentKey.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_red")));
        tv_gifyUseWayKey.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_red")));
    }


    private void initEvent() {
        img_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void requestData() {
        DataRequestUtil.getInstance(mContext).getGift(giftID, new GiftBagCallBack() {
            @Override
            public void getCallBack(GiftBagListInfo giftBagListInfo) {
                if (giftBagListInfo != null) {
                    giftBean = giftBagListInfo;

                    // The game thumbnail is loaded with ic_default as its placeholder; the last
                    // argument is passed through to ImageLoaderUtils unchanged.
                    ImageLoaderUtils.display(mContext, img_gamePic, giftBean.getGame().getImg().getThumb(),
                            ResourceUtil.getMipapId(mContext, "ic_default"), 10);

                    tv_giftName.setText(giftBean.getGame().getName());
                    tv_giftType.setText(giftBean.getName());

                    // start and end times come in seconds
                    tv_giftTime.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_details_sx")) +
                            TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(giftBean.getStartTime()) * 1000)
                            + getString(ResourceUtil.getStringId(getActivity(), "ml_gift_z"))
                            + TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(giftBean.getEndTime()) * 1000));
                    tv_giftContent.setText(giftBean.getContent());
                    tv_gifyUseWay.setText(giftBean.getInstructions());

                    // For a gift that has not yet been claimed, this key is replaced later when
                    // submit succeeds.
                    giftCode = giftBean.getGiftKey();
                    // The button's text and background show the gift's claim state: the red claim
                    // style when unclaimed, the copy style when claimed.
                    if (!giftBean.isReceived()) {
                        tv_submit.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_details_lqlb")));
                        tv_submit.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "ml_btn_login_red")));
                    } else {
                        tv_submit.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_details_fzlbm")));
                        tv_submit.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "ml_btn_copy")));
                    }
                }
            }
        });
    }

    private void submit() {
        // Claim path: the server is only called for an unclaimed gift, and the UI changes only
        // after a non-null MemberInfo comes back.
        if (!giftBean.isReceived()) {
            DataRequestUtil.getInstance(getActivity()).getReceiveGift(mContext, giftID, new ActivitysCallBack() {
                @Override
                public void getCallBack(MemberInfo memberInfo) {
                    if (memberInfo != null) {
                        // The button takes the copy state here, so a second tap goes to the else
                        // branch and opens the dialog without another request.
                        tv_submit.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_details_fzlbm")));
                        tv_submit.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "ml_btn_copy")));
                        giftCode = memberInfo.getGiftKey();
                        // This branch is reached only while isReceived() is false, so the negation
                        // always sets it to true.
                        giftBean.setReceived(!giftBean.isReceived());
                        showGiftCodeDialog(memberInfo.getGiftKey());

                        // Other subscribers on the default EventBus receive this plain String
                        // event so they can reload their claimed-gift lists.
                        EventBus.getDefault().post("refreshReceivedGift");
                    }
                }
            });
        } else {
            // Already claimed: the stored code is shown without any network call.
            showGiftCodeDialog(giftCode);
        }
    }

    private void showGiftCodeDialog(String giftKey) {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when it is first shown and would otherwise override the custom layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ResourceUtil.getStyleId(getActivity(), "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();

        View view = View.inflate(getActivity(), ResourceUtil.getLayoutId(getActivity(), "ml_dialog_fzlbm"), null);
        dialog.getWindow().setContentView(view);
        dialog.setCancelable(true);
        // The width is 310dp converted to pixels, for example 930px at a density of 3.0; the
        // height wraps the content.
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView btnCancel = view.findViewById(ResourceUtil.getId(getActivity(), "btnCancel"));
        TextView tv_titles = view.findViewById(ResourceUtil.getId(getActivity(), "tv_titles"));

        // The dialog title is a fixed prefix followed by the gift key.
        tv_titles.setText("\u79ae\u5305\u78bc\uff1a" + giftKey);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // giftKey is captured by this listener, so the copied text is the key the dialog
                // was opened with, even if giftCode changes later.
                StringUtil.copyContent(mContext, giftKey);
                // Copying the key and closing the dialog both happen in this single button tap.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so each id must be unique in the layout for the right action to
        // run.
        if (img_back.getId() == v.getId()) {
            mainActivity.removeLastFragment();
        } else if (tv_submit.getId() == v.getId()) {
            // A tap that comes before the gift has loaded does nothing.
            if (null != giftBean) {
                submit();

            }
        }
    }

    @Override
    public void onDestroy() {
        // Clean-up runs after the base class's onDestroy.
        super.onDestroy();
        recycling();
    }

    /**
     * Only the title, back button and container references are cleared; the other view fields keep
     * their references.
     */
    private void recycling() {
        tv_title = null;
        img_back = null;
        rl = null;
    }

}
