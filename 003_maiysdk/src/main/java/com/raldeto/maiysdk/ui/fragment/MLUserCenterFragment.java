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
 * User center screen: shows the member's profile and binding states, links Google and Facebook
 * accounts through Firebase Auth, and handles language, password, email, agreement, support,
 * account cancellation and account switching.
 */
public class MLUserCenterFragment extends BasesFragment<LoginPresenter> implements LoginContract.View, View.OnClickListener {
    private ImageView img_userPic;
    private TextView tv_titleName, tv_userName, tv_setPassword, tv_language, tv_email, tv_facebook, tv_google, bt_switch_login;
    private TextView tv_emailKey, tv_facebookKey, tv_googleKey, tv_languageKey, tv_xieyiKey, tv_zhuxiaoKey;
    private com.facebook.login.widget.LoginButton btn_facebook;
    private RelativeLayout rl_change_password, rl_bind_email, rl_facebook, rl_google, rl_language, rl_account_cancellation, rl_agreement;
    private LinearLayout rl_kefu;
    MaiySDKManager miluSDKManager;
    MLMainActivity mainActivity;
    MemberInfo memberInfo;
    public static PersonalCenterCallBack personalCenterCallBack_logoff;

    private NestedScrollView scrollView;

    //FaceBook授权和谷歌授权相关
    private FirebaseAuth mAuth;
    private SignInClient signInClient;
    private CallbackManager mCallbackManager;
    String uid;
    String provider = "";

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused when the view is recreated, so the layout is only
        // inflated once per fragment instance.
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
        mainActivity = (MLMainActivity) getActivity();
        miluSDKManager = MaiySDKManager.getInstance(getActivity());
        scrollView = rootView.findViewById(ResourceUtil.getId(getActivity(), "scrollView"));
        img_userPic = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_userPic"));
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

        // The Google and Facebook rows are shown only when the general config lists "google" or
        // "fb". If the config or its list is null, both rows keep the visibility set in the
        // layout.
        if (null != DataUtil.getGeneral(mContext) && null != DataUtil.getGeneral(mContext).getLoginMethods()) {
            List<String> listLoginWays = DataUtil.getGeneral(mContext).getLoginMethods();
            for (String listLoginWay : listLoginWays) {
                if (listLoginWay.equals("google")){
                    rl_google.setVisibility(View.VISIBLE);
                }
                if (listLoginWay.equals("fb")){
                    rl_facebook.setVisibility(View.VISIBLE);
                }
            }
        }
        // Call order matters. setLanguage fills bind, unBind, setPassword and editPassword, and
        // setData's callback uses those strings for the labels, so setLanguage must run before
        // setData.
        init();
        setLanguage();
        setData();
    }

    private void setLanguage() {
        // Values 0 and 1 share the simplified-Chinese strings, and 2 uses the "_fan" set. Any
        // other value leaves every label and cached string unchanged.
        int language = LanguageUtils.getLanguage(getActivity());//0默认1.简体2.繁体
        switch (language) {
            case 0:
            case 1:
                tv_titleName.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_title")));
                tv_emailKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_bind_email")));
                tv_facebookKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_select_login_facebook")));
                tv_googleKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_select_login_google")));
                tv_languageKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_language")));
                tv_xieyiKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_agreement")));
                tv_zhuxiaoKey.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_unsubscribe")));
                bt_switch_login.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_main_switch_account")));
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

    String bind, unBind, setPassword, editPassword, jianti, fanti, dialogTips, unsubscribeDesc, switchAccount, emailBinded, facebookBinded, googleBinded;

    /**
     * Fetches the member info, caches it in shared preferences and fills the labels. The scroll
     * view is made visible only when a non-null member arrives, so on a failed fetch it keeps its
     * previous visibility.
     */
    public void setData() {
        DataRequestUtil.getInstance(getActivity()).getMemberInfo(new MemberInfoCallBack() {
            @Override
            public void getCallBack(MemberInfo object) {
                if (object != null) {
                    memberInfo = object;
                    SPUtils.setSharedObjectData(getActivity(), "sp_key_member_info", memberInfo);
                    ImageLoaderUtils.displayCircle(mContext, img_userPic, memberInfo.getAvatar(), ResourceUtil.getId(getActivity(), "ml_toux"));
                    tv_userName.setText(memberInfo.getUsername());
                    // A member with a password gets the change-password label, and one without
                    // gets the set-password label. onClick uses the same flag to choose the
                    // screen.
                    tv_setPassword.setText(memberInfo.isIs_set_password() ? editPassword : setPassword);
                    // An empty or null email counts as unbound.
                    tv_email.setText(!StringUtil.isEmpty(memberInfo.getEmail()) ? memberInfo.getEmail() : unBind);
                    tv_facebook.setText(memberInfo.isIs_bind_facebook() ? bind : unBind);
                    tv_google.setText(memberInfo.isIs_bind_google() ? bind : unBind);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void init() {
        signInClient = Identity.getSignInClient(getActivity());
        mCallbackManager = CallbackManager.Factory.create();
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();
        // Gives the stored language label a default on first use, so tv_language never starts out
        // empty.
        if (StringUtil.isEmpty(SPUtils.getSharedStringData(mContext, "sp_key_language"))) {
            SPUtils.setSharedStringData(mContext, "sp_key_language", jianti);
        }
        tv_language.setText(SPUtils.getSharedStringData(mContext, "sp_key_language"));

        // Callback registration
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
     * Reads the Google ID token from the sign-in result intent. getSignInCredentialFromIntent
     * throws ApiException when there is no usable credential, for example when the user backs out;
     * that case ends in updateUI(null).
     */
    private void handleSignInResult(android.content.Intent data) {
        try {
            SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);
            String idToken = credential.getGoogleIdToken();
            Log.d(TAG, "firebaseAuthWithGoogle:" + credential.getId());
            firebaseAuthWithGoogle(idToken);
        } catch (ApiException e) {
            // Google Sign In failed, update UI appropriately
            Log.w(TAG, "Google sign in failed", e);
            updateUI(null);
        }
    }

    private void firebaseAuthWithGoogle(String idToken) {
        // Non-cancelable loading dialog. Both branches of the completion listener close it.
        LoadingDialog.showDialogForLoading((Activity) mContext, "", false);
        // Only the ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(getActivity(), "Authentication Failed.", Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }
                        LoadingDialog.cancelDialogForLoading();
                    }
                });
    }

    private void googleSignIn() {
        GetSignInIntentRequest signInRequest = GetSignInIntentRequest.builder()
                .setServerClientId(getString(ResourceUtil.getStringId(getActivity(), "default_web_client_id")))
                .build();
        // Gets a PendingIntent for the Google account picker and launches it through
        // signInLauncher. On failure the error is only logged, and the loading state and labels
        // are left untouched.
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
     * One-tap variant. setFilterByAuthorizedAccounts(true) offers only accounts that have already
     * authorized this app. Its failure listener is empty, so nothing is shown if no such account
     * exists.
     */
    private void oneTapSignIn() {
        BeginSignInRequest oneTapRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(getString(ResourceUtil.getStringId(getActivity(), "default_web_client_id")))
                        .setFilterByAuthorizedAccounts(true)
                        .build())
                .build();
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
     * Any exception from building or launching the request is logged, and no result callback
     * follows.
     */
    private void launchSignIn(PendingIntent pendingIntent) {
        try {
            IntentSenderRequest intentSenderRequest =
                    new IntentSenderRequest.Builder(pendingIntent).build();
            signInLauncher.launch(intentSenderRequest);
        } catch (java.lang.Exception e) {
            Log.e(TAG, "Couldn't start Sign In: " + e.getLocalizedMessage());
        }
    }

    /**
     * Registered as a field initializer so it runs while the fragment is being constructed.
     * registerForActivityResult must be called before the fragment reaches STARTED, so moving this
     * into a click handler or a later callback would throw.
     */
    private final ActivityResultLauncher<IntentSenderRequest> signInLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            handleSignInResult(result.getData());
                        }
                    });


    /**
     * Exchanges the Facebook access token for a Firebase credential and then follows the same
     * success and failure path as Google.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        LoadingDialog.showDialogForLoading((Activity) mContext, "", false);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(getActivity(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }
                        LoadingDialog.cancelDialogForLoading();
                    }
                });
    }

    /**
     * Signs out of both Firebase and the Google sign-in client. The labels are refreshed only
     * after the Google sign-out task completes.
     */
    private void signOut() {
        // Firebase sign out
        mAuth.signOut();
        // Google sign out
        signInClient.signOut().addOnCompleteListener(getActivity(),
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        updateUI(null);
                    }
                });
    }

    private void updateUI(FirebaseUser user) {
        // Cancelled here as well as in the completion listeners, so every exit path closes the
        // dialog, including Facebook cancel/error and Google failure, which never open it.
        LoadingDialog.cancelDialogForLoading();
        // A null user means the sign-in was cancelled or failed. Nothing is sent and the labels
        // keep their current values.
        if (user != null) {
            uid = user.getUid();
            // Binds the Firebase uid to the current member. The value of provider decides which
            // platform the binding is for. setData then reloads the member so the bind label
            // changes to the bound text.
            DataRequestUtil.getInstance(getActivity()).bindAccount("", "", "", "", provider, uid, new ObjectCallBack() {
                @Override
                public void getCallBack(Object object) {
                    setData();
                }
            });
        } else {
            String s = "";
        }
    }

    @Override
    public void loginSuccess(LoginInfo loginInfo) {

    }

    @Override
    public void loginFail(String message) {

    }

    @Override
    public void onClick(View view) {
        // Every branch that reads memberInfo returns early while it is null, so clicks before
        // setData has delivered data are ignored.
        if (rl_change_password.getId() == view.getId()) {
            if (null == memberInfo) return;
            if (memberInfo.isIs_set_password()) {
                mainActivity.addFragment(new MLChangePasswordFragment());
            } else {
                // A member with no password who is anonymous is sent to bind an email instead of
                // setting a password.
                if (memberInfo.isIs_anonymity()) {
                    mainActivity.addFragment(new MLBindEmailFragment());
                } else {
                    mainActivity.addFragment(new MLSetPassWordFragment());
                }
            }
        } else if (rl_bind_email.getId() == view.getId()) {
            if (null == memberInfo) return;
            // An email can be bound only once. If one exists, the user only sees the already-bound
            // message.
            if (StringUtil.isEmpty(memberInfo.getEmail())) {
                mainActivity.addFragment(new MLBindEmailFragment());
            } else {
                Toast.makeText(getActivity(), emailBinded, Toast.LENGTH_SHORT).show();
            }
        } else if (rl_facebook.getId() == view.getId()) {
            if (null == memberInfo) return;
            if (!memberInfo.isIs_bind_facebook()) {
                // The provider code must be set before the login starts. updateUI reads it
                // asynchronously when the Firebase sign-in completes and sends it to bindAccount,
                // so "2" here marks a Facebook binding.
                provider = "2";
                // Clicks the Facebook LoginButton from code. Its result arrives through the
                // callback registered in init(), which then goes through handleFacebookAccessToken
                // and updateUI.
                btn_facebook.performClick();
            } else {
                Toast.makeText(getActivity(), facebookBinded, Toast.LENGTH_SHORT).show();
            }
        } else if (rl_google.getId() == view.getId()) {
            if (null == memberInfo) return;
            if (!memberInfo.isIs_bind_google()) {
                // "1" marks a Google binding. It has to be set before googleSignIn(), because
                // updateUI sends whatever value provider holds at completion time.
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
            mainActivity.addFragment(new MLWebviewFragment(Api.miluurl + "userAgreement", "用户协议", 1));
        } else if (rl_account_cancellation.getId() == view.getId()) {
            // Cancellation runs only after the user confirms. The SDK is recycled and the host
            // notified only when the server returns a non-null result and a logoff callback has
            // been set; otherwise nothing happens locally.
            DialogUtil.ConfirmPopup(mContext, dialogTips, unsubscribeDesc, new CeateAltCallBack() {
                @Override
                public void getCallBack() {
                    DataRequestUtil.getInstance(mContext).cancelAccountNumber(new ObjectCallBack() {
                        @Override
                        public void getCallBack(Object object) {
                            if (null != object && null != personalCenterCallBack_logoff) {
                                miluSDKManager.recycle();
                                personalCenterCallBack_logoff.getCallBack();
                            }
                        }
                    });
                }
            });
        } else if (rl_kefu.getId() == view.getId()) {
            mainActivity.addFragment(new MLCustomerServiceCenterFagment(1));
        } else if (bt_switch_login.getId() == view.getId()) {
            // After confirmation, the switch happens only if personalCenterCallBack_logoff is set.
            // With no callback, the confirm does nothing.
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

    private void chooseLanguage() {
        DialogUtil.showChooseLanguageView(mContext, new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                // The picker returns a display label. It is always stored and shown, but the
                // locale changes only when the label equals jianti or fanti; other values leave
                // the configuration as it is.
                String language = (String) object;
                SPUtils.setSharedStringData(mContext, "sp_key_language", language);
                tv_language.setText(language);
                if (language.equals(jianti)) {
                    switchLanguage(Locale.CHINA);
                } else if (language.equals(fanti)) {
                    switchLanguage(Locale.TAIWAN);
                }
            }
        });
    }

    public void onEventMainThread(String requestType) {
        // Matching uses contains, not equals, so any event string that includes the refresh key
        // triggers a reload of labels and member data.
        if (requestType.contains(Constants.broadcast.REFRESH_USER_CENTER)) {
            setLanguage();
            setData();
        }
    }

    /**
     * Updates the base context's resources so that later getString calls resolve in the new
     * locale. setLanguage and setData must come after updateConfiguration, or they would reload
     * the old strings.
     */
    private void switchLanguage(Locale locale) {
        Configuration config = getActivity().getBaseContext().getResources().getConfiguration();
        Resources resources = getActivity().getBaseContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.setLocale(locale);
        resources.updateConfiguration(config, dm);
        setLanguage();
        setData();
        // Lets the host activity refresh its own language-dependent views after this fragment has
        // updated.
        mainActivity.switchLanguage();
    }
}
