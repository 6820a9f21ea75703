/*
 * Shows the signed-in member's account page and handles its actions: opening password, email,
 * agreement and support screens, binding a Google or Facebook account, changing language,
 * cancelling the account and switching accounts. initView finds the views, shows only the login
 * rows the general config allows, and then runs setLanguage, init and setData. To bind an account,
 * a tap records a provider code and starts Google sign-in or the hidden Facebook button. The
 * sign-in result becomes a Firebase credential, and updateUI sends the Firebase uid with that
 * provider code to bindAccount before setData reloads the member. The fields memberInfo, provider
 * and the localized label strings are shared between these steps.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.LoadingDialog;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.contract.LoginContract;
import com.raldeto.maiysdk.ui.presenter.LoginPresenter;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

import java.util.List;
import java.util.Locale;

/**
 * 个人中心
 */
public class MLUserCenterFragment extends BasesFragment<LoginPresenter> implements LoginContract.View, View.OnClickListener {

    /**
     * Made visible by setData only once a non-null member info arrives.
     */
    private NestedScrollView scrollView;
    private ImageView img_userPic;
    private TextView tv_kefu;
    private TextView tv_titleName;
    private TextView tv_userName;
    private TextView tv_setPassword;
    private TextView tv_language;
    private TextView tv_email;
    private TextView tv_facebook;
    private TextView tv_google;
    private TextView bt_switch_login;
    private TextView tv_emailKey;
    private TextView tv_facebookKey;
    private TextView tv_googleKey;
    private TextView tv_languageKey;
    private TextView tv_xieyiKey;
    private TextView tv_zhuxiaoKey;

    /**
     * Hidden Facebook login button; the Facebook row triggers it with performClick, and its result
     * arrives through the callback registered in init.
     */
    private LoginButton btn_facebook;

    private RelativeLayout rl_change_password;
    private RelativeLayout rl_bind_email;
    private RelativeLayout rl_facebook;
    private RelativeLayout rl_google;
    private RelativeLayout rl_language;
    private RelativeLayout rl_account_cancellation;
    private RelativeLayout rl_agreement;
    private LinearLayout rl_kefu;

    /**
     * Taken from getActivity in initView; used only for recycle on account cancellation and
     * SwitchAccounts on account switch.
     */
    MaiySDKManager miluSDKManager;
    MLMainActivity mainActivity;
    /**
     * Last member loaded by setData; null until the first non-null response, and onClick ignores
     * the password, email, Facebook and Google rows while it is null.
     */
    MemberInfo memberInfo;
    /**
     * Static hook invoked after account cancellation or switch; when it is null, the switch
     * confirmation does nothing, and the cancel request is still sent but neither recycle nor
     * notification follows.
     */
    public static PersonalCenterCallBack personalCenterCallBack_logoff;


    /**
     * mAuth, signInClient and mCallbackManager are all created in init, which must run before any
     * sign-in or binding path uses them.
     */
    private FirebaseAuth mAuth;
    private SignInClient signInClient;
    private CallbackManager mCallbackManager;

    /**
     * Firebase uid from the last successful sign-in; a later failed sign-in leaves it unchanged,
     * so the log in updateUI can show an older value or null.
     */
    String uid;
    /**
     * Provider code sent with the uid to bindAccount: onClick sets "1" before Google sign-in and
     * "2" before Facebook login; it stays empty until one of those rows is tapped.
     */
    String provider = "";

    /**
     * These localized labels are filled by setLanguage and stay null until it matches a supported
     * language code.
     */
    String bind;         //绑定
    String unBind;       //未绑定
    String setPassword;  //设置密码
    String editPassword; //修改密码
    String jianti;       //简体中文
    String fanti;        //繁体中文
    String dialogTips;
    String unsubscribeDesc;
    String switchAccount;   //切换账号
    String emailBinded;
    String facebookBinded;
    String googleBinded;


    /**
     * Inflates the layout only while rootView is null, so the same view tree is reused when the
     * fragment view is recreated, then sets the base class load flags.
     */
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_uesr_center_fragment"), container, false);
        }
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // The cast means this fragment can only be hosted by MLMainActivity; another host throws
        // ClassCastException here.
        mainActivity = (MLMainActivity) getActivity();
        miluSDKManager = MaiySDKManager.getInstance(getActivity());
        scrollView = rootView.findViewById(ResourceUtil.getId(getActivity(), "scrollView"));
        img_userPic = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_userPic"));
        tv_kefu = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_kefu"));
        tv_titleName = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_titleName"));
        tv_userName = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_userName"));
        tv_setPassword = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_setPassword"));
        tv_email = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_email"));
        tv_facebook = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_facebook"));
        tv_google = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_google"));
        tv_language = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_language"));
        rl_change_password = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_change_password"));
        rl_bind_email = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_bind_email"));
        rl_facebook = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_facebook"));
        rl_google = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_google"));
        rl_language = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_language"));
        rl_account_cancellation = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_account_cancellation"));
        rl_kefu = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_kefu"));
        rl_agreement = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_agreement"));
        bt_switch_login = rootView.findViewById(ResourceUtil.getId(getActivity(), "bt_switch_login"));

        tv_emailKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_emailKey"));
        tv_facebookKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_facebookKey"));
        tv_googleKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_googleKey"));
        tv_languageKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_languageKey"));
        tv_xieyiKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_xieyiKey"));
        tv_zhuxiaoKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_zhuxiaoKey"));

        btn_facebook = rootView.findViewById(ResourceUtil.getId(mContext, "btn_facebook"));
        // Requests the email and public_profile Facebook permissions for the login the Facebook
        // row starts.
        btn_facebook.setPermissions("email", "public_profile");

        rl_change_password.setOnClickListener(this);
        rl_bind_email.setOnClickListener(this);
        rl_facebook.setOnClickListener(this);
        rl_google.setOnClickListener(this);
        rl_language.setOnClickListener(this);
        tv_language.setOnClickListener(this);
        bt_switch_login.setOnClickListener(this);
        rl_account_cancellation.setOnClickListener(this);
        rl_kefu.setOnClickListener(this);
        rl_agreement.setOnClickListener(this);

        // Only the entries "google" and "fb" reveal their rows, and other entries are ignored; if
        // the config or its list is null, both rows keep the visibility set in the layout.
        if (null != DataUtil.getGeneral(mContext) && null != DataUtil.getGeneral(mContext).getLoginMethods()) {
            List<String> listLoginWays = DataUtil.getGeneral(mContext).getLoginMethods();
            for (String loginWay : listLoginWays) {
                if (loginWay.equals("google")) {
                    rl_google.setVisibility(View.VISIBLE);
                }
                if (loginWay.equals("fb")) {
                    rl_facebook.setVisibility(View.VISIBLE);
                }
            }
        }

        // setLanguage runs before init and setData. init stores jianti as the default language
        // label, and setData's callback reads bind, unBind, setPassword and editPassword, so
        // setLanguage must fill those strings first.
        setLanguage();

        init();

        setData();
    }

    /**
     * Codes 0 and 1 load the base string keys and code 2 loads the "_fan" keys; any other code
     * changes no label or field, so on a first call the string fields stay null.
     */
    private void setLanguage() {
        int language = LanguageUtils.getLanguage(getActivity());
        switch (language) {
            case 0:
            case 1:
                tv_kefu.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_login_kefu_title")));
                tv_titleName.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_title")));
                tv_emailKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_bind_email")));
                tv_facebookKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_select_login_facebook")));
                tv_googleKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_select_login_google")));
                tv_languageKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_language")));
                tv_xieyiKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_agreement")));
                tv_zhuxiaoKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_unsubscribe")));
                bt_switch_login.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_switch_account")));

                // These fields are not shown directly here: setData, init, onClick and
                // chooseLanguage read them later.
                bind = getString(ResourceUtil.getStringId(getActivity(), "ml_main_bind"));
                unBind = getString(ResourceUtil.getStringId(getActivity(), "ml_main_unbind"));
                setPassword = getString(ResourceUtil.getStringId(getActivity(), "ml_main_set_password"));
                editPassword = getString(ResourceUtil.getStringId(getActivity(), "ml_main_change_password"));
                jianti = getString(ResourceUtil.getStringId(getActivity(), "ml_main_jianti"));
                fanti = getString(ResourceUtil.getStringId(getActivity(), "ml_main_fanti"));
                dialogTips = getString(ResourceUtil.getStringId(getActivity(), "ml_dialog_tips"));
                unsubscribeDesc = getString(ResourceUtil.getStringId(getActivity(), "ml_dialog_unsubscribe_desc"));
                switchAccount = getString(ResourceUtil.getStringId(getActivity(), "ml_dialog_switch_account_desc"));
                emailBinded = getString(ResourceUtil.getStringId(getActivity(), "ml_main_email_binded"));
                facebookBinded = getString(ResourceUtil.getStringId(getActivity(), "ml_main_facebook_account"));
                googleBinded = getString(ResourceUtil.getStringId(getActivity(), "ml_main_google_binded"));
                break;
            case 2:

                tv_kefu.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_pay_kefu_fan")));
                tv_titleName.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_title_fan")));
                tv_emailKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_bind_email_fan")));
                tv_facebookKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_select_login_facebook_fan")));
                tv_googleKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_select_login_google_fan")));
                tv_languageKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_language_fan")));
                tv_xieyiKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_agreement_fan")));
                tv_zhuxiaoKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_unsubscribe_fan")));
                bt_switch_login.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_switch_account_fan")));

                bind = getString(ResourceUtil.getStringId(getActivity(), "ml_main_bind_fan"));
                unBind = getString(ResourceUtil.getStringId(getActivity(), "ml_main_unbind_fan"));
                setPassword = getString(ResourceUtil.getStringId(getActivity(), "ml_main_set_password_fan"));
                editPassword = getString(ResourceUtil.getStringId(getActivity(), "ml_main_change_password_fan"));
                jianti = getString(ResourceUtil.getStringId(getActivity(), "ml_main_jianti_fan"));
                fanti = getString(ResourceUtil.getStringId(getActivity(), "ml_main_fanti_fan"));
                dialogTips = getString(ResourceUtil.getStringId(getActivity(), "ml_dialog_tips_fan"));
                unsubscribeDesc = getString(ResourceUtil.getStringId(getActivity(), "ml_dialog_unsubscribe_desc_fan"));
                switchAccount = getString(ResourceUtil.getStringId(getActivity(), "ml_dialog_switch_account_desc_fan"));
                emailBinded = getString(ResourceUtil.getStringId(getActivity(), "ml_main_email_binded_fan"));
                facebookBinded = getString(ResourceUtil.getStringId(getActivity(), "ml_main_facebook_account_fan"));
                googleBinded = getString(ResourceUtil.getStringId(getActivity(), "ml_main_google_binded_fan"));
                break;
        }
    }

    /**
     * Requests member info asynchronously and, on a non-null result, caches it in shared
     * preferences under "sp_key_member_info" before filling the rows; a null result leaves the
     * screen as it was. The same method runs again after an account is bound, after a language
     * change and on the refresh broadcast.
     */
    public void setData() {
        //请求用户数据
        DataRequestUtil.getInstance(getActivity()).getMemberInfo(new MemberInfoCallBack() {
            @Override
            public void getCallBack(MemberInfo info) {
                if (info != null) {
                    memberInfo = info;
                    SPUtils.setSharedObjectData(getActivity(), "sp_key_member_info", memberInfo);

                    // Draws the avatar as a circle, with the "ml_toux" mipmap as the placeholder
                    // image.
                    ImageLoaderUtils.displayCircle(mContext, img_userPic, memberInfo.getAvatar(), ResourceUtil.getMipapId(getActivity(), "ml_toux"));

                    tv_userName.setText(memberInfo.getUsername());
                    // For example, a member whose is_set_password is true sees the editPassword
                    // label, and a member whose flag is false sees the setPassword label.
                    tv_setPassword.setText(memberInfo.isIs_set_password() ? editPassword : setPassword);
                    // Shows the bound email address itself, or the unBind label when the email is
                    // empty.
                    tv_email.setText(!StringUtil.isEmpty(memberInfo.getEmail()) ? memberInfo.getEmail() : unBind);
                    tv_facebook.setText(memberInfo.isIs_bind_facebook() ? bind : unBind);
                    tv_google.setText(memberInfo.isIs_bind_google() ? bind : unBind);

                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates the Google identity client, the Facebook callback manager and the Firebase Auth
     * instance, stores a default language label, and registers the Facebook login callback.
     */
    private void init() {
        //Google登录
        signInClient = Identity.getSignInClient(getActivity());

        //Facebook登录
        mCallbackManager = CallbackManager.Factory.create();

        // 初始化Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        //检查用户之前是否已登录
        mAuth.getCurrentUser();

        // When no language label is saved, the simplified-Chinese label in the current language
        // becomes the saved default; the label shown below is always read back from preferences.
        if (StringUtil.isEmpty(SPUtils.getSharedStringData(mContext, "sp_key_language"))) {
            SPUtils.setSharedStringData(mContext, "sp_key_language", jianti);
        }
        tv_language.setText(SPUtils.getSharedStringData(mContext, "sp_key_language"));

        // Facebook登录 监听回调
        btn_facebook.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
                updateUI(null);
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
                updateUI(null);
            }
        });
    }

    /**
     * Gmail登录
     */
    private void handleSignInResult(Intent data) {
        try {
           SignInCredential  credential  = signInClient.getSignInCredentialFromIntent(data);
           String idToken = credential.getGoogleIdToken();

            Log.d(TAG, "firebaseAuthWithGoogle:" + credential.getId());
            firebaseAuthWithGoogle(idToken);
        } catch (ApiException e) {
            Log.w(TAG, "Google sign in failed", e);
            updateUI(null);
        }
    }

    /**
     * Shows a loading dialog, then signs in to Firebase with a credential built from the Google ID
     * token. The listener is tied to the activity, and both branches close the dialog, which
     * updateUI also closes.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        LoadingDialog.showDialogForLoading(((Activity) mContext), "", false);
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    //使用已登录的用户信息更新UI
                    Log.d(TAG, "signInWithCredential:success");
                    FirebaseUser user = mAuth.getCurrentUser();
                    updateUI(user);
                } else {
                    //如果登录失败，则通知用户。
                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                    // On failure the user sees a fixed English toast, and updateUI(null) skips the
                    // binding request.
                    Toast.makeText(getActivity(), "Authentication Failed.", Toast.LENGTH_SHORT).show();
                    updateUI(null);
                }
                LoadingDialog.cancelDialogForLoading();
            }
        });
    }

    /**
     * Builds a sign-in request using the "default_web_client_id" string resource as the server
     * client ID; on success the returned PendingIntent goes to launchSignIn, and a failure is only
     * logged, with no message to the user.
     */
    private void googleSignIn() {
        GetSignInIntentRequest signInRequest = GetSignInIntentRequest.builder()
                .setServerClientId(getString(ResourceUtil.getStringId(getActivity(), "default_web_client_id")))
                .build();

        signInClient.getSignInIntent(signInRequest)
                .addOnSuccessListener(new OnSuccessListener<PendingIntent>() {
                    @Override
                    public void onSuccess(PendingIntent pendingIntent) {
                        launchSignIn(pendingIntent);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Google Sign-in failed", e);
                    }
                });
    }

    /**
     * One-tap request that sets setFilterByAuthorizedAccounts(true), so only accounts that have
     * already authorized the app are offered; a failure produces no log and no message.
     */
    private void oneTapSignIn() {
        BeginSignInRequest oneTapRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(getString(ResourceUtil.getStringId(getActivity(), "default_web_client_id")))
                        .setFilterByAuthorizedAccounts(true)
                        .build()
                ).build();

        signInClient.beginSignIn(oneTapRequest)
                .addOnSuccessListener(new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult beginSignInResult) {
                        launchSignIn(beginSignInResult.getPendingIntent());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    /**
     * Wraps the PendingIntent in an IntentSenderRequest for signInLauncher; any exception while
     * launching is only logged.
     */
    private void launchSignIn(PendingIntent pendingIntent) {
        try {
            IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(pendingIntent).build();
            signInLauncher.launch(intentSenderRequest);
        } catch (Exception e) {
            Log.e(TAG, "Couldn't start Sign In: " + e.getLocalizedMessage());
        }
    }

    /**
     * Registered as a field initializer so that the launcher exists when the fragment is created,
     * since registerForActivityResult must be called before the fragment starts. Every result,
     * including a cancelled one, goes to handleSignInResult.
     */
    private final ActivityResultLauncher<IntentSenderRequest> signInLauncher =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            handleSignInResult(result.getData());
                        }
                    });

    /**
     * Follows the same path as firebaseAuthWithGoogle, but builds the Firebase credential from the
     * Facebook access token string.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        LoadingDialog.showDialogForLoading(((Activity) mContext), "", false);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {

                    //使用已登录的用户信息更新UI
                    Log.d(TAG, "signInWithCredential:success");
                    FirebaseUser user = mAuth.getCurrentUser();
                    updateUI(user);

                } else {
                    //如果登录失败，则通知用户。
                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                    Toast.makeText(getActivity(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                    updateUI(null);
                }
                LoadingDialog.cancelDialogForLoading();
            }
        });
    }

    /**
     * Signs out of Firebase first and then out of the Google identity client; when the Google
     * sign-out completes, updateUI(null) runs, which only closes the loading dialog and logs.
     */
    private void signOut() {
        // 注销. Firebase用户
        mAuth.signOut();

        // 注销. Google账号 app
        signInClient.signOut().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                updateUI(null);
            }
        });
    }

    /**
     * Always closes the loading dialog first. For a signed-in user it stores the uid and asks the
     * server to bind it under the current provider code; the four leading arguments are empty
     * strings. The callback reloads the member through setData whatever object it receives.
     */
    private void updateUI(FirebaseUser user) {
        LoadingDialog.cancelDialogForLoading();
        if (user != null) {
            uid = user.getUid();

            // Depends on onClick having set provider before the sign-in started; otherwise an
            // empty provider code is sent.
            DataRequestUtil.getInstance(getActivity()).bindAccount("", "", "", "", provider, uid, new ObjectCallBack() {
                @Override
                public void getCallBack(Object object) {
                    setData();
                }
            });
        }
        Log.e("mfp", "uid：" + uid);
    }

    /**
     * Required by LoginContract.View; this page does not react to login results.
     */
    @Override
    public void loginSuccess(LoginInfo loginInfo) {

    }

    @Override
    public void loginFail(String message) {
    }

    /**
     * Dispatches taps by comparing view ids in a fixed else-if order; the password, email and
     * binding rows do nothing until memberInfo has loaded.
     */
    @Override
    public void onClick(View view) {
        if (rl_change_password.getId() == view.getId()) {
            if (null == memberInfo) return;

            // A member with a password goes to change-password. An anonymous member without an
            // email must bind an email first; an anonymous member with an email and any
            // non-anonymous member go straight to set-password.
            if (memberInfo.isIs_set_password()) {
                mainActivity.addFragment(new MLChangePasswordFragment());
            } else {
                if (memberInfo.isIs_anonymity()) {//游客登录
                    if (StringUtil.isEmpty(memberInfo.getEmail())) {
                        mainActivity.addFragment(new MLBindEmailFragment());
                    } else {
                        mainActivity.addFragment(new MLSetPassWordFragment());
                    }
                } else {
                    mainActivity.addFragment(new MLSetPassWordFragment());
                }
            }
        } else if (rl_bind_email.getId() == view.getId()) {
            if (null == memberInfo) return;

            if (StringUtil.isEmpty(memberInfo.getEmail())) {
                mainActivity.addFragment(new MLBindEmailFragment());
            } else {
                Toast.makeText(getActivity(), emailBinded, Toast.LENGTH_SHORT).show();
            }
        } else if (rl_facebook.getId() == view.getId()) {
            if (null == memberInfo) return;

            // Starts a Facebook login only when no Facebook account is bound; provider "2" is
            // recorded before the click so updateUI binds the account under it.
            if (!memberInfo.isIs_bind_facebook()) {
                provider = "2";
                btn_facebook.performClick();
            } else {
                Toast.makeText(getActivity(), facebookBinded, Toast.LENGTH_SHORT).show();
            }
        } else if (rl_google.getId() == view.getId()) {
            if (null == memberInfo) return;

            if (!memberInfo.isIs_bind_google()) {
                // Provider "1" is recorded before the Google sign-in intent is requested.
                provider = "1";
                googleSignIn();
            } else {
                Toast.makeText(getActivity(), googleBinded, Toast.LENGTH_SHORT).show();
            }
        } else if (rl_language.getId() == view.getId()) {
            chooseLanguage();
        } else if (tv_language.getId() == view.getId()) {
            chooseLanguage();
        } else if (rl_agreement.getId() == view.getId()) {
            // Opens the user agreement page at Api.miluurl plus "userAgreement"; its title is
            // fixed in Chinese, not taken from the language fields.
            mainActivity.addFragment(new MLWebviewFragment(Api.miluurl + "userAgreement", "用户协议", 1));
        } else if (rl_account_cancellation.getId() == view.getId()) {
            // After the user confirms, sends the cancellation request; only a non-null response
            // with a hook present recycles the SDK manager and then notifies the host, in that
            // order.
            DialogUtil.ConfirmPopup(mContext, dialogTips, unsubscribeDesc, new CeateAltCallBack() {
                @Override
                public void getCallBack() {
                    DataRequestUtil.getInstance(mContext).cancelAccountNumber(new ObjectCallBack() {
                        @Override
                        public void getCallBack(Object object) {
                            if (null != object) {
                                if (null != personalCenterCallBack_logoff) {
                                    miluSDKManager.recycle();
                                    personalCenterCallBack_logoff.getCallBack();
                                }
                            }
                        }
                    });
                }
            });
        } else if (rl_kefu.getId() == view.getId()) {
            mainActivity.addFragment(new MLCustomerServiceCenterFagment(1));
        } else if (bt_switch_login.getId() == view.getId()) {
            // After the user confirms, and only when the hook is set, the SDK manager switches
            // accounts before the host is notified.
            DialogUtil.ConfirmPopup(mContext, dialogTips, switchAccount, new CeateAltCallBack() {
                @Override
                public void getCallBack() {
                    if (null != personalCenterCallBack_logoff) {
                        miluSDKManager.SwitchAccounts();
                        personalCenterCallBack_logoff.getCallBack();
                    }
                }
            });
        }
    }

    /**
     * Saves and shows the label the user picked, then compares it with the simplified and
     * traditional labels of the current language. A match switches the locale, and any other label
     * is only saved; mainActivity.setLanguage runs in every case.
     */
    private void chooseLanguage() {
        DialogUtil.showChooseLanguageView(mContext, new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                String key = (String) object;
                SPUtils.setSharedStringData(mContext, "sp_key_language", key);
                tv_language.setText(key);

                // For example, choosing the label equal to jianti applies Locale.CHINA, and
                // choosing the label equal to fanti applies Locale.TAIWAN.
                if (key.equals(jianti)) {
                    switchLanguage(Locale.CHINA);
                } else if (key.equals(fanti)) {
                    switchLanguage(Locale.TAIWAN);
                }
                mainActivity.setLanguage();
            }
        });
    }

    /**
     * Any broadcast string that contains REFRESH_USER_CENTER, not only an exact match, reloads
     * both the labels and the member data.
     */
    public void onEventMainThread(String broadcast) {
        if (broadcast.contains(Constants.broadcast.REFRESH_USER_CENTER)) {
            setLanguage();
            setData();
        }
    }

    /**
     * Updates the locale in the activity's base resources configuration, then reloads the labels
     * and member data for the new locale before telling the activity to switch too.
     */
    private void switchLanguage(Locale locale) {
        Configuration config = getActivity().getBaseContext().getResources().getConfiguration();
        Resources resources = getActivity().getBaseContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.setLocale(locale);
        resources.updateConfiguration(config, dm);

        setLanguage();
        setData();
        mainActivity.switchLanguage();
    }


}
