/*
 * Shows the SDK's login chooser and carries each sign-in path through to a server login made by
 * the presenter. A click routes to account login, to visitor login, to Google sign-in through the
 * Identity SignInClient and an intent-sender launcher, or to Facebook through a hidden LoginButton
 * and its CallbackManager. A Google or Facebook result is exchanged for a Firebase credential. On
 * success, updateUI stores the Firebase uid and asks the presenter to log in with the provider
 * code chosen at click time. The presenter answers through loginSuccess or loginFail, which report
 * to the static loginlistener and then close the activity or open the email-binding screen.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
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

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.LoadingDialog;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.contract.LoginContract;
import com.raldeto.maiysdk.ui.presenter.LoginPresenter;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.List;

/**
 * As LoginContract.View, the fragment receives the presenter's answers: mPresenter, typed by
 * BasesFragment, calls back into loginSuccess or loginFail.
 */
public class MLSelectLoginFragment extends BasesFragment<LoginPresenter> implements LoginContract.View, View.OnClickListener {


    private View rootView;
    private TextView tv_user_login;
    private TextView tv_visitor_login;
    private TextView tv_google;
    private TextView tv_facebook;
    private TextView tv_versionName;
    private TextView tv_userAgreement;
    private TextView tv_privacyPolicy;

    private ImageView img_cb;
    private ImageView iv_logo;
    private RelativeLayout rl_facebook;
    private LoginButton btn_facebook;

    private LinearLayout ll_service;
    private LinearLayout ll_loginWays;
    /**
     * Starts false and is flipped by every click on img_cb; the checkbox image follows it.
     */
    boolean notAgreed = false;
    MLLoginActivity mlLoginActivity;


    /**
     * Static, so every instance shares it and it outlives them; each use checks for null first, so
     * with no listener set, login results and errors are not reported.
     */
    public static OnLoginListener loginlistener;

    private FirebaseAuth mAuth;

    private SignInClient signInClient;
    private CallbackManager mCallbackManager;
    /**
     * Filled by updateUI from the signed-in Firebase user and read by loginByFirebase.
     */
    String uid;
    /**
     * Set in onClick before the asynchronous sign-in starts, "1" for Google and "2" for Facebook;
     * it stays "" until one of those is clicked, and the last value is what reaches the presenter.
     */
    String provider="";
    MaiySDKManager maiySDKManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger facebookLogger;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is cached, so a second call reuses the same view tree instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"ml_fragment_select_login"), container, false);
        }
        // These flags come from BasesFragment and are set to true each time the view is created.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {
        // The cast needs the host to be MLLoginActivity; in any other activity it throws
        // ClassCastException.
        maiySDKManager = MaiySDKManager.getInstance(getActivity());
        mlLoginActivity = (MLLoginActivity) getActivity();
        tv_user_login = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_user_login"));
        tv_visitor_login = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_visitor_login"));
        tv_google = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_google"));
        tv_facebook = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_facebook"));

        tv_versionName = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_versionName"));

        // The label is the Chinese word for "version number" followed by the app version from
        // DeviceUtil.
        tv_versionName.setText( "版本号 " + DeviceUtil.getVersion(mContext));
        tv_userAgreement = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_userAgreement"));
        tv_privacyPolicy = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_privacyPolicy"));
        img_cb = (ImageView) rootView.findViewById(ResourceUtil.getId(mContext, "img_cb"));
        iv_logo = (ImageView) rootView.findViewById(ResourceUtil.getId(mContext, "iv_logo"));

        ll_service = (LinearLayout) rootView.findViewById(ResourceUtil.getId(mContext, "ll_service"));
        ll_loginWays = (LinearLayout) rootView.findViewById(ResourceUtil.getId(mContext, "ll_loginWays"));

        rl_facebook = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(mContext, "rl_facebook"));
        // The visible tv_facebook button forwards its clicks to this LoginButton, which asks
        // Facebook for the email and public_profile permissions.
        btn_facebook = rootView.findViewById(ResourceUtil.getId(mContext, "btn_facebook"));
        btn_facebook.setPermissions("email", "public_profile");




        // If there is no game info, a null logo URL is passed to the loader.
        ImageLoaderUtils.displayCornersno(mContext,iv_logo,null != DataUtil.getGeneral(mContext) ? DataUtil.getGeneral(mContext).getLogo() : null);

        img_cb.setOnClickListener(MLSelectLoginFragment.this);
        tv_user_login.setOnClickListener(MLSelectLoginFragment.this);
        tv_visitor_login.setOnClickListener(MLSelectLoginFragment.this);
        tv_google.setOnClickListener(MLSelectLoginFragment.this);
        tv_facebook.setOnClickListener(MLSelectLoginFragment.this);
        tv_userAgreement.setOnClickListener(MLSelectLoginFragment.this);
        tv_privacyPolicy.setOnClickListener(MLSelectLoginFragment.this);
        ll_service.setOnClickListener(MLSelectLoginFragment.this);

        // Game config decides which login options show; with no config, every view keeps its
        // layout default.
        GetGameInfo gameInfo = DataUtil.getGeneral(mContext);
        if (null != gameInfo) {
            if (gameInfo.isIs_anony_ring()){
                tv_visitor_login.setVisibility(View.VISIBLE);
            }else{
                tv_visitor_login.setVisibility(View.GONE);
            }
            if (null != gameInfo.getLoginMethods()) {
                List<String> listLoginWays = gameInfo.getLoginMethods();
                // An empty list leaves ll_loginWays at its layout default. Only "google" and "fb"
                // are recognised; other entries are ignored, and repeated entries just set the
                // same visibility again.
                if (listLoginWays.size()>0){
                    ll_loginWays.setVisibility(View.VISIBLE);
                }
                for (String loginWay : listLoginWays) {
                    if (loginWay.equals("google")) {
                        tv_google.setVisibility(View.VISIBLE);
                    }
                    if (loginWay.equals("fb")){
                        rl_facebook.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Runs after the views are looked up, because init registers the Facebook callback on
        // btn_facebook.
        init();
    }
    /**
     * Creates the analytics loggers, the Google SignInClient, the Facebook CallbackManager and the
     * FirebaseAuth instance, all of which the sign-in methods below use.
     */
    private void init() {
        //facebook 事件记录
        facebookLogger = AppEventsLogger.newLogger(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        signInClient = Identity.getSignInClient(getActivity());
        // Initialize Facebook Login button
        mCallbackManager = CallbackManager.Factory.create();
        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();

        // The callback is tied to mCallbackManager. Success hands the access token to Firebase;
        // cancel and error call updateUI(null), which only closes the loading dialog, so the
        // listener hears nothing on those paths.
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
     * Called from signInLauncher with the returned intent. A cancelled or failed Google sign-in
     * makes getSignInCredentialFromIntent throw ApiException, which is reported with code
     * GOOGLE_LOGIN_01.
     */
    private void handleSignInResult(Intent data){
        try {
            SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);
            String idToken = credential.getGoogleIdToken();
            Log.d(TAG, "firebaseAuthWithGoogle:" + credential.getId());
            firebaseAuthWithGoogle(idToken);
        } catch (ApiException e) {
            // Google Sign In failed, update UI appropriately
            Log.w(TAG, "Google sign in failed", e);
            setErrorCallback(Constants.error.GOOGLE_LOGIN_01, e.getMessage() + " - " + e.getLocalizedMessage());
            updateUI(null);
        }
    }
    private void firebaseAuthWithGoogle(String idToken) {

        // The dialog cannot be cancelled by the user; it is closed both in updateUI and at the end
        // of onComplete.
        LoadingDialog.showDialogForLoading((Activity) mContext, "", false);
        // Only the Google ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // Firebase rejection is reported with GOOGLE_LOGIN_02, and the
                            // exception's message is used twice, plain and localized, joined by "
                            // - ".
                            setErrorCallback(Constants.error.GOOGLE_LOGIN_02, task.getException().getMessage()+ " - " + task.getException().getLocalizedMessage());
                            updateUI(null);
                        }
                        LoadingDialog.cancelDialogForLoading();
                    }
                });
    }
    /**
     * Requests a sign-in PendingIntent for the web client ID held in the "default_web_client_id"
     * string resource; on success it is launched, and a failure is reported with GOOGLE_LOGIN_03.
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
                    public void onFailure(Exception e) {
                        Log.e(TAG, "Google Sign-in failed", e);
                        setErrorCallback(Constants.error.GOOGLE_LOGIN_03, e.getMessage()+ " - " + e.getLocalizedMessage());
                    }
                });
    }
    /**
     * Asks for a One Tap request limited to accounts already authorised for this app; its result
     * goes through the same launchSignIn path as googleSignIn.
     */
    private void oneTapSignIn() {
        BeginSignInRequest oneTapRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        // Your server's client ID, not your Android client ID.
                        .setServerClientId(getString(ResourceUtil.getStringId(getActivity(), "default_web_client_id")))
                        // Only show accounts previously used to sign in.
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
                    public void onFailure(Exception e) {
                        // One Tap failures are ignored
                    }
                });
    }
    /**
     * Wraps the PendingIntent so the activity-result launcher can start it; any exception while
     * launching is reported with GOOGLE_LOGIN_04.
     */
    private void launchSignIn(PendingIntent pendingIntent) {
        try {
            IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(pendingIntent).build();
            signInLauncher.launch(intentSenderRequest);
        } catch (Exception e) {
            Log.e(TAG, "Couldn't start Sign In: " + e.getLocalizedMessage());
            setErrorCallback(Constants.error.GOOGLE_LOGIN_04, e.getMessage()+ " - " + e.getLocalizedMessage());
        }
    }
    /**
     * Registered in a field initializer so that registration happens while the fragment is being
     * constructed, as the Activity Result API requires it to happen before the fragment is
     * created.
     */
    private final ActivityResultLauncher<IntentSenderRequest> signInLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            handleSignInResult(result.getData());
                        }
                    });
    /**
     * Turns the Facebook access token into a Firebase credential. On failure it shows a toast
     * instead of calling setErrorCallback, so the listener gets no error here.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        LoadingDialog.showDialogForLoading((Activity) mContext, "", false);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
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
     * Signs out of Firebase first and then the Google client; the final updateUI(null) only closes
     * the loading dialog.
     */
    private void signOut() {
        // Firebase sign out
        mAuth.signOut();
        // Google sign out
        signInClient.signOut().addOnCompleteListener(getActivity(),
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        updateUI(null);
                    }
                });
    }
    /**
     * A null user marks failure or cancel and only closes the dialog; a non-null user has its uid
     * stored before the presenter call that reads it.
     */
    private void updateUI(FirebaseUser user) {
        LoadingDialog.cancelDialogForLoading();

        if (user != null) {
            uid =user.getUid();
            loginByFirebase(provider);
        }
    }
    /**
     * The provider parameter has the same name as the field; updateUI passes the field, so both
     * hold the same value.
     */
    private void loginByFirebase(String provider) {
        mPresenter.loginByFirebase(uid,provider);
    }
    @Override
    public void loginSuccess(LoginInfo loginInfo) {

        // For a new account, one register event with the same Bundle, its type fixed to "android",
        // is logged to both Facebook and Firebase analytics.
        if (loginInfo.isIs_new_user()) {
            Bundle params = new Bundle();
            params.putString(Constants.event.REGISTER_USERNAME, loginInfo.getUsername());
            params.putString(Constants.event.REGISTER_TYPE, "android");
            facebookLogger.logEvent(Constants.event.REGISTER, params);
            mFirebaseAnalytics.logEvent(Constants.event.REGISTER, params);
            Log.e("---mfp---","新用户");

        }
        // Username and token are saved before the listener is told of success.
        SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_username", loginInfo.getUsername());
        SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_token", loginInfo.getToken());
        // IsPopView runs only when a listener is present, just before the callback is built from
        // the alternate uid, login time and sign.
        if (loginlistener != null) {
            maiySDKManager.IsPopView();
            LogincallBack logincallBack = new LogincallBack(loginInfo.getAlt_uid(), loginInfo.getLogintime(), loginInfo.getSign());
            loginlistener.loginSuccess(logincallBack);
        }
        // An unbound email opens the bind screen at most once per calendar day. If the first login
        // today saves today's date and opens MLBindEmailFragment, a later login on the same date
        // matches it and closes the activity instead.
        if (!loginInfo.isIs_bind_email()) {
            String day = SPUtils.getSharedStringData(mContext, "sp_key_today_need_bind_email");
            String today = TimeUtil.getCurrentDay(TimeUtil.dateFormatYMD_01);
            if (day.equals(today)) {//同一天只显示一次
                mlLoginActivity.finish();
            } else {
                SPUtils.setSharedStringData(mContext, "sp_key_today_need_bind_email", TimeUtil.getCurrentDay(TimeUtil.dateFormatYMD_01));
                mlLoginActivity.addFragment(new MLBindEmailFragment());
            }
        } else {
            mlLoginActivity.finish();
        }

    }

    @Override
    public void loginFail(String message) {
        // Presenter failures, for visitor or Firebase login, all reach the listener under the
        // single SDK_LOGIN code.
        setErrorCallback(Constants.error.SDK_LOGIN, message);
    }

    /**
     * Every error path in this fragment funnels through here; without a listener, the error is
     * dropped.
     */
    private void setErrorCallback(int code, String message) {
        if (loginlistener != null) {
            loginlistener.loginError(new LoginErrorMsg(code, message));
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by ID in this order, and the first match wins.
        if (tv_user_login.getId() == v.getId()) {
            mlLoginActivity.addFragment(new MLLoginFragment());
        } else if (tv_visitor_login.getId() == v.getId()) {
            // Visitor login goes straight to the presenter, with no Firebase step and no change to
            // provider.
            mPresenter.loginByVisitor();
        } else if (tv_google.getId() == v.getId()) {
            // Setting provider before the asynchronous flow ensures that updateUI later sends the
            // right code.
            provider="1";
            googleSignIn();
        } else if (tv_facebook.getId() == v.getId()) {
            provider="2";
            // The Facebook result comes back through the callback registered in init, not through
            // this method.
            btn_facebook.performClick();
        } else if (tv_userAgreement.getId() == v.getId()) {
            // Both legal pages load from Api.miluurl plus a path; the titles are Chinese for "user
            // agreement" and "privacy policy".
            mlLoginActivity.addFragment(new MLWebviewFragment(Api.miluurl + "userAgreement", "用户协议",0));
        } else if (tv_privacyPolicy.getId() == v.getId()) {
            mlLoginActivity.addFragment(new MLWebviewFragment(Api.miluurl + "privacyPolicy", "隐私政策",0));
        } else if (img_cb.getId() == v.getId()) {
            // The drawable is chosen from the old state, then the flag flips, so the image always
            // matches the new value of notAgreed.
            if (!notAgreed) {
                img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext,"ml_account_nxz")));
            } else {
                img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext,"hw_account_xz")));
            }
            notAgreed = !notAgreed;
        } else if (ll_service.getId() == v.getId()) {
            // Opens the customer service screen, passing 0 as the same kind of mode argument the
            // web pages receive.
            mlLoginActivity.addFragment(new MLCustomerServiceCenterFagment(0));
        }
    }



}
