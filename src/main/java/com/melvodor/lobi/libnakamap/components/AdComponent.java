/*
 * Shows an ad banner page inside a WebView hosted by this FrameLayout. The constructor reads the
 * page id and auto-load flag from layout attributes, builds the ad URL through setPageId and,
 * unless auto-load is off, loads it. The WebView starts with zero height, so nothing is visible
 * until resizeWebView gives it a real size, shows the container and optionally slides it in.
 * startHidingWebView reverses that slide and then sets the view to GONE, and setType decides
 * whether either move is animated at all. Link taps are routed through the AdUtil hooks first,
 * then either kept in the WebView or handed to an external viewer.
 */
package com.melvodor.lobi.libnakamap.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melvodor.lobi.libnakamap.net.APIUtil;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.AdUtil;
import com.melvodor.lobi.libnakamap.utils.DeviceUUID;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.sdk.R;

import java.util.HashMap;
import java.util.Map;

public final class AdComponent extends FrameLayout{

    private static final String TYPE_COUNTDOWN = "countdown";
    /**
     * Multiplied by the banner height to get the slide distance, so a 100 px banner starts 150 px
     * below its final place.
     */
    private static final float ANIMATION_START_POSITION_RATE = 1.5f;
    private static final int ANIMATION_SHOW_DURATION = 800; // ms
    private static final int ANIMATION_HIDE_DURATION = 400; // ms
    private static final boolean sEnabled = true;
    private final WebView mWebView;
    private String mUrl;
    private Animation mAnimation;
    /**
     * Set by resizeWebView and reused by startHidingWebView so the hide slides back exactly as far
     * as the show slid in; stays 0 if no resize happened yet.
     */
    private int mAnimationStartPosition = 0;
    /**
     * Only true after setType("countdown"); both the show and hide paths check it.
     */
    private boolean needAnimation;
    /**
     * Static, so a client id set once applies to every AdComponent whose page id is set
     * afterwards; URLs already built keep their old value.
     */
    private static String sClientId = null;

    private ResizeListener mResizeListener;

    public static void setClientId(String clientId) {
        sClientId = clientId;
    }

    public interface ResizeListener {
        public void onResize(int width, int height);
    }

    private final WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Hides only the WebView, not this container, so space reserved by an earlier resize
            // is kept.
            super.onReceivedError(view, errorCode, description, failingUrl);
            // ad not found
            view.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Made transparent once the page has drawn so the container's transparent background
            // shows around the ad.
            view.setBackgroundColor(Color.TRANSPARENT);
            Log.v("nakamap-sdk", "[ad] onPageFinished: " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v("adut", "[ad] sh: "+url);
            // The banner hook runs first and gets this component, so it can act on it; if it
            // consumes the URL nothing else runs.
            if (AdUtil.shouldOverrideUrlLoadingByAdBanner(url, AdComponent.this)) {
                return true;
            }
            if (AdUtil.shouldOverrideUrlLoading(null, view, url)) {
                return true;
            }
            Log.v("nakamap-sdk", "[ad] shouldOverrideUrlLoading: " + url);
            // Links to the SDK ad page load inside the WebView; any other URL is sent out as a
            // browsable VIEW intent and the WebView does not navigate.
            if (url.indexOf("ad-host.example/ad/other/sdk") != -1) {
                return false;
            } else {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component leaves the choice of handler to the system.
                intent.setComponent(null);
                ((Activity) view.getContext()).startActivity(intent);
                return true;
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public AdComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (sEnabled) {
            setBackgroundColor(Color.TRANSPARENT);
            Log.i("adutill", "ok");
            // Zero height keeps the banner invisible until resizeWebView supplies the real size.
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
            );
            params.gravity = Gravity.CENTER;

            final LayoutInflater inflater = LayoutInflater.from(context);
            mWebView = (WebView) inflater.inflate(R.layout.lobi_ad_component_webview, null);
            mWebView.setLayoutParams(params);
            mWebView.clearCache(true);
            mWebView.setWebViewClient(mWebViewClient);
            final WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            mWebView.setVerticalScrollbarOverlay(true);

            // setPageId dereferences this value, so the layout must supply lobi_adPageId; it must
            // run before load(), which needs mUrl.
            final String pageId = getPageId(context, attrs);
            setPageId(pageId);
            final boolean autoLoad = shouldAutoLoad(context, attrs);
            if (autoLoad) {
                load();
            }
            // Added after load() starts; loading does not need the WebView to be attached yet.
            this.addView(mWebView);
        } else {
            mWebView = null;
        }

    }

    public void setPageId(final String pageId){
        Log.i("adutill", pageId);
        // For this page the URL comes from the API endpoint and needs the install id, which
        // arrives in a callback; until it does, mUrl is empty and load() does nothing.
        if(pageId.equals("android_public_chat")){
            mUrl = "";
            DeviceUUID.getUUID(getContext(), new DeviceUUID.OnGetUUID() {
                @Override
                public void onGetUUID(String deviceUUID) {

                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("page", pageId);
                    params.put("platform", "android-sdk");
                    params.put("token", AdUtil.getUserToken());
                    params.put("install_id", deviceUUID);
                    final String path = "/1/ad/banner";
                    final Uri.Builder b = APIUtil.uriBuilderFactory(CoreAPI.getEndpoint(), path, params);
                    mUrl = b.build().toString();
                    Log.i("adutill", mUrl);
                }
            });
        } else {

            // Every other page id goes straight to the SDK ad page with page and platform query
            // parameters.
            mUrl = String.format(
                    "https://ad-host.example/ad/other/sdk?page=%s&platform=%s",
                     pageId,
                     "android-sdk");
        }
        // Runs right after either branch, before the UUID callback may have replaced mUrl.
        if (!TextUtils.isEmpty(sClientId)) {
            mUrl += "&client_id=" + sClientId;
        }
    }

    public void load(){

        if (sEnabled) {
            // Skips an empty URL, which covers the period before the UUID callback fills mUrl.
            if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
                Log.i("adut", "load!!");
                mWebView.loadUrl(mUrl);
            }
        }

    }

    private String getPageId(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lobi_AdComponent);
        String pageId = a.getString(R.styleable.lobi_AdComponent_lobi_adPageId);
        a.recycle();
        return pageId;
    }

    private boolean shouldAutoLoad(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lobi_AdComponent);
        // Loading is automatic when the attribute is missing.
        boolean autoLoad = a.getBoolean(R.styleable.lobi_AdComponent_lobi_autoLoad, true);
        a.recycle();
        return autoLoad;
    }



    /**
     * Reveals the container, sizes the WebView to width by height, and grows the container to fit,
     * plus a margin when the banner is narrower than the screen.
     */
    public void resizeWebView(int width, int height) {
        setVisibility(View.VISIBLE);
        if (needAnimation) {
            // Starts the slide 1.5 banner heights below the final place, moving up over 800 ms
            // with an overshoot; the listener is cleared so a pending hide listener cannot fire at
            // the end of a show.
            mAnimationStartPosition = (int)(height * ANIMATION_START_POSITION_RATE);
            mAnimation = new TranslateAnimation(0, 0, mAnimationStartPosition, 0);
            mAnimation.setDuration(ANIMATION_SHOW_DURATION);
            mAnimation.setInterpolator(new OvershootInterpolator());
            mAnimation.setAnimationListener(null);
            startAnimation(mAnimation);
        }
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        mWebView.setLayoutParams(params);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int displayWidth = display.getWidth();
        // A full-width banner gets exactly its height; a narrower one also gets
        // lobi_margin_middle, e.g. 100 plus the margin.
        if (width >= displayWidth) {
            // Needs layout params from a parent, so the view must already be attached.
            this.getLayoutParams().height = height;
        } else {
            this.getLayoutParams().height = height + getResources().getDimensionPixelSize(R.dimen.lobi_margin_middle);
        }
        this.requestLayout();
        // The listener is told only after the new size is requested.
        if (mResizeListener!=null) {
            mResizeListener.onResize(width, height);
        }
    }

    AnimationListener mAnimationListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Sets GONE only after the slide-out ends, so the animation stays visible.
            hideWebView();
        }
    };

    /**
     * With animation, slides down by the distance stored in resizeWebView over 400 ms and then
     * hides; without it, hides at once.
     */
    public void startHidingWebView() {
        if (needAnimation) {
            mAnimation = new TranslateAnimation(0, 0, 0, mAnimationStartPosition);
            mAnimation.setDuration(ANIMATION_HIDE_DURATION);
            mAnimation.setInterpolator(new DecelerateInterpolator());
            mAnimation.setAnimationListener(mAnimationListener);
            startAnimation(mAnimation);
        } else {
            hideWebView();
        }
    }

    public void hideWebView() {
        setVisibility(View.GONE);
    }

    public void setType(String type) {
        // Resets first, so null or any type other than "countdown" turns animation off; call
        // before resizeWebView for it to take effect.
        needAnimation = false;
        if (type != null) {
            if (type.equals(TYPE_COUNTDOWN)) {
                needAnimation = true;
            }
        }
    }

    public void setResizeListener(ResizeListener resizeListener) {
        mResizeListener = resizeListener;
    }
}
