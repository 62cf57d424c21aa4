/*
 * Manages a single ad slot for one forum screen. At construction it takes a queue of ad
 * configurations from AdsManager for the forum, screen type and page tag. loadNextAd tries the
 * head entry with the matching network SDK: a DFP or AdMob banner, a Flurry native ad, a DFP
 * native content ad, or a Facebook native ad. A failed load drops that entry and tries the next
 * one. A successful load stores the SDK object and, once a caller has attached, inflates the
 * matching layout into a FrameLayout and binds a holder to it. The flags loading, adLoaded and
 * pendingShow are shared between the callers and the asynchronous SDK listeners, so a view appears
 * only when both the load and the attach have happened, in either order.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryGender;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.SavedUserProfile;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.link.LinkBuilder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ForumAdView {
    private String screenType;
    private String pageTag;
    private ViewGroup container;
    private AdFallbackCallback callback;
    /**
     * The ad currently being loaded or shown, always adQueue.get(0) at the moment loadNextAd last
     * ran. The tracking and reporting methods dereference it without a null check, so they are
     * called only after loadNextAd has set it.
     */
    TkForumAd currentAd;
    private int currentForumId = 0;
    /**
     * Index 0 is the entry being tried. advanceQueue removes it after a failure, so the list
     * shrinks until an ad loads or the list is empty.
     */
    private List<TkForumAd> adQueue = new ArrayList<>();

    /**
     * True from the start of a request until its success or failure listener runs. loadNextAd
     * refuses to start another request while this is set.
     */
    boolean loading = false;
    /**
     * Set by attach and cleared by showPendingAd, so each attach leads to at most one display
     * attempt.
     */
    private boolean pendingShow = false;
    /**
     * Once true, loadNextAd does nothing and attach goes straight to showPendingAd.
     */
    public boolean adLoaded = false;
    /**
     * Latch that keeps non-Facebook impressions to one per instance. See reportAd.
     */
    private boolean reported = false;
    /**
     * Set through setSmallSize and read by isSmallAd to pick the compact layout variants.
     */
    private boolean smallAllowed = false;

    /**
     * Only one of these four result fields is set per successful load, the one matching
     * currentAd's type. getAdViewType checks only that one.
     */
    public com.facebook.ads.NativeAd facebookAd;
    public com.google.android.gms.ads.formats.NativeContentAd dfpNativeAd;
    public FlurryAdNative flurryAd;
    /**
     * Holds the loaded banner for both the "dfp" type (a PublisherAdView) and the "admob" type (an
     * AdView).
     */
    public View adView;

    /**
     * Created lazily on the first impression or click, because it needs a live Context.
     */
    AdTracker tracker;

    /**
     * Targeting values from setTargeting. They are null until that call and are skipped when empty
     * while a request is built.
     */
    @Nullable
    String forumId;
    String breadCrumb;
    String forumName;
    /**
     * Held weakly. Every load, show and track step re-reads it and skips its work when the Context
     * has been collected.
     */
    WeakReference<Context> contextRef;

    @Nullable
    ForumStatus forumStatus;
    @Nullable
    Topic topic;

    /**
     * forumStatus may be null, in which case forum-specific targeting and the forum id used for
     * tracking fall back to being omitted or 0. The container is created once here, so getView
     * always returns the same FrameLayout.
     */
    public ForumAdView(Context context, @Nullable ForumStatus forumStatus, Topic topic,
                       String screenType, String pageTag)
    {
        this.contextRef = new WeakReference<>(context);
        this.forumStatus = forumStatus;
        if (this.forumStatus != null) {
            this.currentForumId = forumStatus.getId();
        }
        this.topic = topic;
        this.screenType = screenType;
        this.pageTag = pageTag;

        // The queue is fetched immediately, even with a null forumStatus. The load itself waits
        // for attach or getView.
        this.adQueue = AdsManager.getAds(forumStatus, this.screenType, this.pageTag);

        this.container = new FrameLayout(context);
    }

    // Only failures of Facebook ads are tracked
    private void trackLoadFailure(String errorCode) {
        // Reads currentAd at call time, which is the entry whose request just failed, because
        // advanceQueue runs after this. Example: Facebook error code 1001 logs the event "FAN
        // Fail-1001". Other networks log nothing here.
        TkForumAd ad = currentAd;
        if (ad.getType().equals("facebook")) {
            String eventName = "FAN Fail-" + errorCode;
            HashMap<String, String> adsMap = new HashMap<>();
            adsMap.put("AdType", ad.getType());
            adsMap.put("AdBody", ad.getBody());
            TapatalkTracker.getInstance().logEvent(eventName);
        }
    }

    /**
     * Called from every success listener before the result is stored. Only Facebook ads produce an
     * event.
     */
    private void trackAdLoaded() {
        if (currentAd.getType().equals("facebook")) {
            TapatalkTracker.getInstance().logEvent("FAN Ads");
        }
    }

    /**
     * For non-Facebook ads the reported latch allows a single impression log per instance, however
     * often showPendingAd runs. For Facebook ads the condition is always true, so each
     * onLoggingImpression callback is logged. The forum id is sent as 0 when forumStatus is null.
     */
    private void reportAd(TkForumAd ad) {
        if (!reported || currentAd.getType().equals("facebook")) {
            if (tracker == null) {
                Context context = contextRef.get();
                if (context == null) return;
                tracker = new AdTracker(context);
            }
            tracker.logImpression(forumStatus == null ? 0 : forumStatus.getId(), ad, null);
            reported = true;
        }
    }

    /**
     * Builds the DFP request used by both the "dfp" banner branch and the "dfp_native" branch. The
     * banner branch runs it on an RxJava io thread, while the native branch calls it directly on
     * the caller's thread. Network extras carry color and site data, and custom targeting carries
     * the forum, topic and user fields.
     */
    final PublisherAdRequest buildDfpRequest() {
        Bundle dfpExtras = new Bundle();

        Context context = contextRef.get();
        // A dark theme sends the dark color. A light theme, or a Context that is already gone,
        // sends the light one.
        if (context != null && !ThemeSettings.isLightTheme(context)) {
            dfpExtras.putString("Color", "1c1d1e");
        } else {
            dfpExtras.putString("Color", "e8e8e8");
        }
        if (forumStatus != null && forumStatus.getUrl() != null) {
            String[] hostParts = StringUtil.getHost(forumStatus.getUrl()).split("\\.");
            String host = StringUtil.getHost(forumStatus.getUrl());
            if (hostParts.length > 2) {
                host = hostParts[1]+ "." +hostParts[2];
            }
            dfpExtras.putString("sitename", host);
        }

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, dfpExtras);

        // The same forum id is sent under two targeting keys.
        if (!StringUtil.isEmpty(forumId)) {
            builder.addCustomTargeting("forum_id", forumId);
            builder.addCustomTargeting("NodeID", forumId);
        }

        // Skipped when forumStatus is null; a non-null forumStatus must have a tapatalkForum.
        if (forumStatus != null && !StringUtil.isEmpty(forumStatus.tapatalkForum.getUrl())) {
            URI url = URI.create(forumStatus.tapatalkForum.getUrl());
            builder.addCustomTargeting("sitename", url.getHost()+ url.getPath());
        }

        // thread_id and ref are added only when forumStatus is also present, since building the
        // topic link takes the ForumStatus.
        if (topic != null && forumStatus != null) {
            dfpExtras.putString("thread_id", topic.getId());
            dfpExtras.putString("ref", LinkBuilder.buildTopicLink
                    (forumStatus, topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn()));

            builder.addCustomTargeting("PageType", "thread");
        }

        if (!StringUtil.isEmpty(breadCrumb)) {
            builder.addCustomTargeting("BreadCrumb", breadCrumb);
        }
        if (!StringUtil.isEmpty(forumName)) {
            builder.addCustomTargeting("ForumName", forumName);
        }

        // Unlike the extras above, these keys need only a topic, not a forumStatus.
        if (topic != null) {
            builder.addCustomTargeting("PageID", topic.getId());
            builder.addCustomTargeting("ThreadID", topic.getId());
            if (!StringUtil.isEmpty(topic.getTitle())) {
                // Trims the title and turns each run of whitespace into one comma. Example: "  Big
                // news today " becomes "Big,news,today".
                builder.addCustomTargeting("PageTitle", topic.getTitle().trim().replaceAll("\\s+", ","));
            }
        }
        // Skipped when forumStatus is null. This value is prefixed with "u" here, while the
        // AdMob path sends the bare group id.
        String group = forumStatus == null ? null : forumStatus.getUserGroupId();
        if (!StringUtil.isEmpty(group)) {
            builder.addCustomTargeting("UsergrpID", "u" + group);
        }

        if (context != null) {
            // Gender matching is case-insensitive. A null or any other value maps to unknown,
            // because "male".equalsIgnoreCase(null) is false.
            SavedUserProfile userInfo = SavedUserProfile.getInstance(context);
            if ("male".equalsIgnoreCase(userInfo.getGender())) {
                builder.setGender(PublisherAdRequest.GENDER_MALE);
            } else if ("female".equalsIgnoreCase(userInfo.getGender())) {
                builder.setGender(PublisherAdRequest.GENDER_FEMALE);
            } else {
                builder.setGender(PublisherAdRequest.GENDER_UNKNOWN);
            }
            // Birthday and location are each set only when the profile has a value.
            if (AdUserProfile.getBirthday(context) != null) {
                builder.setBirthday(AdUserProfile.getBirthday(context));
            }
            if (AdUserProfile.getLocation(context) != null) {
                builder.setLocation(AdUserProfile.getLocation(context));
            }
        }

        return builder.build();
    }

    /**
     * Called from attach and from every success listener, so whichever of the two events happens
     * second performs the display. Clearing pendingShow first makes repeat calls do nothing until
     * the next attach.
     */
    final void showPendingAd() {
        if (adLoaded && pendingShow) {
            pendingShow = false;
            // canShow is only set by enableDisplay. Until then, the impression below is still reported
            // and the callback still fires, but no view is inflated.
            if (canShow) {
                Context context = contextRef.get();
                if (context != null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    BaseAdViewHolder holder;

                    // Maps the view type code to a layout and holder. Codes 2003 and 2007 share
                    // one layout but use different holders. Code 2000, meaning nothing usable is
                    // loaded, inflates nothing and binds an EmptyAdViewHolder.
                    switch (getAdViewType()) {
                        case 2001:
                            container.addView(inflater.inflate
                                    (R.layout.ad_banner, container, false));
                            holder = new ViewAdViewHolder(container);
                            break;
                        case 2006:
                            container.addView(inflater.inflate
                                    (R.layout.ad_facebook_native_layout_big_image, container, false));
                            holder = new FacebookAdViewHolder(container);
                            break;
                        case 2007:
                            container.addView(inflater.inflate
                                    (R.layout.ad_native_inner_layout_detail, container, false));
                            holder = new FacebookLogoAdViewHolder(container);
                            break;
                        case 2004:
                            container.addView(inflater.inflate
                                    (R.layout.ad_native_dfp_bigimage, container, false));
                            holder = new NativeContentAdViewHolder(container);
                            break;
                        case 2005:
                            container.addView(inflater.inflate
                                    (R.layout.ad_native_dfp_detail, container, false));
                            holder = new NativeLogoAdViewHolder(container);
                            break;
                        case 2002:
                            container.addView(inflater.inflate
                                    (R.layout.ad_native_inner_layout_big_image, container, false));
                            holder = new FlurryNativeAdViewHolder(container);
                            break;
                        case 2003:
                            container.addView(inflater.inflate
                                    (R.layout.ad_native_inner_layout_detail, container, false));
                            holder = new FlurryContentAdViewHolder(container);
                            break;
                        default:
                            holder = new EmptyAdViewHolder(container);
                            break;
                    }
                    // The holder is stored as the container's tag so that getView and destroy can
                    // reach it later.
                    holder.bindAd(this, callback);
                    container.setTag(holder);
                }
            }
            // Facebook impressions are counted from the SDK's onLoggingImpression callback
            // instead.
            if (!currentAd.getType().equals("facebook")) {
                reportAd(currentAd);
            }
            // This runs at the end of each completed show on every branch above, whether or not a
            // view was inflated.
            if (callback != null) {
                callback.onNoAd();
            }
        }
    }

    /**
     * The event name depends on screenType. Any screen type other than the four listed is logged
     * under an empty name. Logged just before each network request is started.
     */
    final void reportRequest() {
        TkForumAd ad = currentAd;
        String eventName = "";
        if (screenType.equals("topic_detail")) {
            eventName = "Ads Thread Request";
        } else if (screenType.equals("topic_list")) {
            eventName = "Ads Topic List Request";
        } else if (screenType.equals("blog_detail")) {
            eventName = "Ads Blog Detail Request";
        } else if (screenType.equals("blog_list")) {
            eventName = "Ads Blog List Request";
        }
        HashMap<String, String> adsMap = new HashMap<>();
        adsMap.put("AdType", ad.getType());
        adsMap.put("AdBody", ad.getBody());
        TapatalkTracker.logEventWithParams(eventName, adsMap, TapatalkTracker.TrackerType.ALL);

        // Facebook requests also get a dedicated event, which pairs with "FAN Ads" and "FAN
        // Fail-…".
        if (ad.getType().equals("facebook")) {
            TapatalkTracker.getInstance().logEvent("FAN Request");
        }
    }

    /**
     * Clears loading before calling loadNextAd, since loadNextAd refuses to start while loading is
     * true. When the list becomes empty, loadNextAd does nothing and currentAd keeps pointing at
     * the last failed entry with adLoaded false.
     */
    final void advanceQueue() {
        loading = false;
        if (!StringUtil.isEmpty(adQueue)) {
            adQueue.remove(0);
        }
        loadNextAd();
    }

    // True when there is no current ad, or small ads are allowed and the current ad is small
    private boolean isSmallAd() {
        boolean result = true;
        if (currentAd != null) {
            // The size comparison is case-sensitive, so "Small" does not count. Example:
            // smallAllowed true with size "small" gives true, and with size "large" gives false.
            boolean smallSize = !StringUtil.isEmpty(currentAd.getSize()) && currentAd.getSize().equals("small");
            result = smallAllowed && smallSize;
        }
        return result;
    }

    /**
     * Returns 2000 unless an ad has loaded and the result field for currentAd's type is non-null.
     * Example: a loaded Flurry ad that is not small and has a "secHqImage" asset gives 2002, and
     * without that asset gives 2003. A DFP native ad with no images gives 2005 even when large
     * layouts are allowed.
     */
    public final int getAdViewType() {
        int result = 2000;
        if (currentAd != null && adLoaded) {
            if (currentAd.getType().equals("dfp") || currentAd.getType().equals("admob")) {
                if (adView != null) {
                    result = 2001;
                }
            } else if (currentAd.getType().equals("flurry")) {
                if (flurryAd != null) {
                    if (isSmallAd() || flurryAd.getAsset("secHqImage") == null) {
                        result = 2003;
                    } else {
                        result = 2002;
                    }
                }
            } else if (currentAd.getType().equals("dfp_native")) {
                if (dfpNativeAd != null) {
                    if (isSmallAd() || StringUtil.isEmpty(dfpNativeAd.getImages())) {
                        result = 2005;
                    } else {
                        result = 2004;
                    }
                }
            } else if (currentAd.getType().equals("facebook")) {
                if (facebookAd != null) {
                    if (isSmallAd()) {
                        result = 2007;
                    } else {
                        result = 2006;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stores the callback and marks a show as pending. If a load is already running, loadNextAd
     * returns at once and the running request's success listener performs the show.
     */
    public final void attach(AdFallbackCallback callback) {
        this.callback = callback;
        pendingShow = true;
        if (!adLoaded) {
            loadNextAd();
        } else {
            showPendingAd();
        }
    }

    /**
     * These values are read only when a request is built inside loadNextAd. Calling this after a
     * request has started does not change that request.
     */
    public final void setTargeting(String forumId, String breadCrumb, String forumName) {
        this.forumId = forumId;
        this.breadCrumb = breadCrumb;
        this.forumName = forumName;
    }

    /**
     * Read at display time by getAdViewType through isSmallAd, so it must be set before the ad is
     * shown to take effect.
     */
    public final void setSmallSize(boolean allow) {
        this.smallAllowed = allow;
    }

    /**
     * Returns the container at once, even though its content may arrive later. If the container
     * has a child, only the holder's visibility is re-applied. Otherwise it attaches, which loads
     * or shows. Because the 2000 case adds no child, a later call attaches again.
     */
    public final View getView(AdFallbackCallback callback) {
        if (container.getChildCount() > 0) {
            if (container.getTag() != null && container.getTag() instanceof BaseAdViewHolder) {
                BaseAdViewHolder holder = ((BaseAdViewHolder) container.getTag());
                BaseAdViewHolder.applyVisibility(holder);
            }
        } else {
            attach(callback);
        }
        return container;
    }

    /**
     * Starts a request for the head of the queue. It does nothing when the queue is empty, when
     * the head is null, when a request is already running, or when an ad is already loaded. Each
     * branch creates the SDK object, registers listeners, logs the request and starts the load. On
     * success the listener stores the result, clears loading, sets adLoaded and calls
     * showPendingAd. On failure it logs the error and calls advanceQueue to try the next entry.
     */
    public final void loadNextAd() {
        if (!StringUtil.isEmpty(adQueue)) {
            currentAd = adQueue.get(0);
            if (currentAd != null && !loading && !adLoaded) {
                adLoaded = false;
                loading = true;
                switch (currentAd.getType()) {
                    case "dfp":
                        final Context context = contextRef.get();
                        if (context != null) {
                            final PublisherAdView view = new PublisherAdView(context);
                            // Both the size and the ad unit id come from the TkForumAd entry, with
                            // getBody holding the unit id.
                            view.setAdSizes(currentAd.newAdSize());
                            view.setAdUnitId(currentAd.getBody());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout
                                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            layoutParams.gravity = Gravity.CENTER;
                            view.setLayoutParams(layoutParams);

                            view.setFocusable(true);
                            view.setFocusableInTouchMode(true);

                            view.setAdListener(new AdListener() {
                                @Override
                                public final void onAdLoaded() {
                                    super.onAdLoaded();
                                    trackAdLoaded();
                                    // adView is assigned only on success, so getAdViewType cannot
                                    // report a banner before it has loaded.
                                    adView = view;
                                    loading = false;
                                    adLoaded = true;
                                    showPendingAd();
                                }

                                @Override
                                public final void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    trackLoadFailure(String.valueOf(errorCode));
                                    // The failed view is destroyed before the next entry is tried.
                                    view.destroy();
                                    advanceQueue();
                                }

                                @Override
                                public final void onAdOpened() {
                                    super.onAdOpened();
                                    if (tracker == null) {
                                        Context context = contextRef.get();
                                        if (context == null) return;
                                        tracker = new AdTracker(context);
                                    }
                                    // The click is logged against currentAd as it is when the
                                    // click happens.
                                    tracker.logClick(forumStatus == null ? 0 : forumStatus.getId(), currentAd, null);
                                }
                            });

                            // The request is built on an io thread and delivered to the main
                            // thread, where the request is logged and the view's load is started.
                            rx.Observable.create(new Observable.OnSubscribe<PublisherAdRequest>() {
                                @Override
                                public final void call(Subscriber<? super PublisherAdRequest> subscriber) {
                                    PublisherAdRequest request = buildDfpRequest();
                                    subscriber.onNext(request);
                                    subscriber.onCompleted();
                                }
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<PublisherAdRequest>() {
                                        @Override
                                        public final void onCompleted() {
                                        }

                                        @Override
                                        public final void onError(Throwable e) {
                                        }

                                        @Override
                                        public final void onNext(PublisherAdRequest adRequest) {
                                            reportRequest();
                                            view.loadAd(adRequest);
                                        }
                                    });
                        }
                        break;
                    // The AdMob banner builds its own request. Every targeting field goes into the
                    // AdMobExtras bundle rather than into custom targeting.
                    case "admob":
                        final Context context2 = contextRef.get();
                        if (context2 != null) {
                            final AdView view = new AdView(context2);
                            view.setAdSize(currentAd.newAdSize());
                            view.setAdUnitId(currentAd.getBody());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout
                                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            layoutParams.gravity = Gravity.CENTER;
                            view.setLayoutParams(layoutParams);

                            view.setFocusable(true);
                            view.setFocusableInTouchMode(true);

                            view.setAdListener(new AdListener() {
                                @Override
                                public final void onAdLoaded() {
                                    super.onAdLoaded();
                                    trackAdLoaded();
                                    adView = view;
                                    loading = false;
                                    adLoaded = true;
                                    showPendingAd();
                                }

                                @Override
                                public final void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    trackLoadFailure(String.valueOf(errorCode));
                                    view.destroy();
                                    advanceQueue();
                                }

                                @Override
                                public final void onAdOpened() {
                                    super.onAdOpened();
                                    if (tracker == null) {
                                        Context context = contextRef.get();
                                        if (context == null) return;
                                        tracker = new AdTracker(context);
                                    }
                                    tracker.logClick(forumStatus == null ? 0 : forumStatus.getId(), currentAd, null);
                                }
                            });

                            rx.Observable.create(new Observable.OnSubscribe<AdRequest>() {
                                @Override
                                public final void call(Subscriber<? super AdRequest> subscriber) {
                                    Context context = contextRef.get();
                                    Bundle dfpExtras = new Bundle();

                                    if (context != null && !ThemeSettings.isLightTheme(context)) {
                                        dfpExtras.putString("Color", "1c1d1e");
                                    } else {
                                        dfpExtras.putString("Color", "e8e8e8");
                                    }
                                    if (forumStatus != null && forumStatus.getUrl() != null) {
                                        String[] hostParts = StringUtil.getHost(forumStatus.getUrl()).split("\\.");
                                        String host = StringUtil.getHost(forumStatus.getUrl());
                                        if (hostParts.length > 2) {
                                            host = hostParts[1] + "." + hostParts[2];
                                        }
                                        dfpExtras.putString("sitename", host);
                                    }
                                    if (!StringUtil.isEmpty(forumId)) {
                                        dfpExtras.putString("forum_id", forumId);
                                        dfpExtras.putString("NodeID", forumId);
                                    }
                                    // Only a topic is required here, so buildTopicLink may receive
                                    // a null forumStatus.
                                    if (topic != null) {
                                        dfpExtras.putString("thread_id", topic.getId());
                                        dfpExtras.putString("ref", LinkBuilder.buildTopicLink
                                                (forumStatus, topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn()));
                                        dfpExtras.putString("PageID", topic.getId());
                                        dfpExtras.putString("ThreadID", topic.getId());
                                        dfpExtras.putString("PageType", "thread");
                                        if (!StringUtil.isEmpty(topic.getTitle())) {
                                            dfpExtras.putString("PageTitle", topic.getTitle().trim().replaceAll("\\s+", ","));

                                        }
                                    }
                                    if (!StringUtil.isEmpty(breadCrumb)) {
                                        dfpExtras.putString("BreadCrumb", breadCrumb);
                                    }
                                    if (!StringUtil.isEmpty(forumName)) {
                                        dfpExtras.putString("ForumName", forumName);
                                    }
                                    // Like the DFP builder, the group is skipped when forumStatus
                                    // is null.
                                    String group = forumStatus == null ? null : forumStatus.getUserGroupId();
                                    if (!StringUtil.isEmpty(group)) {
                                        dfpExtras.putString("UsergrpID", group);
                                    }
                                    // The finished bundle is wrapped as AdMobExtras and attached
                                    // to the request builder.
                                    AdMobExtras admobExtras = new AdMobExtras(dfpExtras);
                                    AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtras(admobExtras);

                                    if (context != null) {
                                        SavedUserProfile userInfo = SavedUserProfile.getInstance(context);
                                        if ("male".equalsIgnoreCase(userInfo.getGender())) {
                                            builder.setGender(PublisherAdRequest.GENDER_MALE);
                                        } else if ("female".equalsIgnoreCase(userInfo.getGender())) {
                                            builder.setGender(PublisherAdRequest.GENDER_FEMALE);
                                        } else {
                                            builder.setGender(PublisherAdRequest.GENDER_UNKNOWN);
                                        }
                                        if (AdUserProfile.getBirthday(context) != null) {
                                            builder.setBirthday(AdUserProfile.getBirthday(context));
                                        }
                                        if (AdUserProfile.getLocation(context) != null) {
                                            builder.setLocation(AdUserProfile.getLocation(context));
                                        }
                                    }

                                    AdRequest request = builder.build();
                                    subscriber.onNext(request);
                                    subscriber.onCompleted();
                                }
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<AdRequest>() {
                                        @Override
                                        public final void onCompleted() {
                                        }

                                        @Override
                                        public final void onError(Throwable e) {
                                        }

                                        @Override
                                        public final void onNext(AdRequest adRequest) {
                                            reportRequest();
                                            view.loadAd(adRequest);
                                        }
                                    });

                        }
                        break;
                    case "flurry":
                        // Flurry logging is switched on only where the agent is built (withLogEnabled).
                        final Context context1 = contextRef.get();
                        if (context1 != null) {
                            SavedUserProfile userInfo = SavedUserProfile.getInstance(context1);
                            // The starting value is replaced on every branch below.
                            byte gender = new byte[]{0}[0];
                            if ("male".equalsIgnoreCase(userInfo.getGender())) {
                                gender = (byte) FlurryGender.MALE.getCode();
                            } else if ("female".equalsIgnoreCase(userInfo.getGender())) {
                                gender = (byte) FlurryGender.FEMALE.getCode();
                            } else {
                                gender = (byte) FlurryGender.UNKNOWN.getCode();
                            }
                            // FlurryAgent setters are static, so the gender, age and
                            // location-reporting settings apply to the whole Flurry agent rather
                            // than to this one ad.
                            FlurryAgent.setGender(gender);

                            if (AdUserProfile.getBirthday(context1) != null) {
                                // Both getYear values carry the same 1900 offset, which cancels in
                                // the subtraction. Month and day are ignored, so the age is a
                                // plain difference of years.
                                FlurryAgent.setAge(new Date(System.currentTimeMillis()).getYear() - AdUserProfile.getBirthday(context1).getYear());
                            }
                            if (AdUserProfile.getLocation(context1) != null) {
                                // Only the presence of the profile location is checked. The
                                // coordinates are not passed: Flurry 12 reports the device's own location.
                                FlurryAgent.setReportLocation(true);
                            }
                            // The Flurry ad space name is the entry's body.
                            FlurryAdNative flurryNativeAd = new FlurryAdNative(context1, currentAd.getBody());
                            flurryNativeAd.setListener(new FlurryAdNativeListener() {
                                @Override
                                public final void onAppExit(FlurryAdNative flurryAdNative) {
                                }

                                @Override
                                public final void onClicked(FlurryAdNative flurryAdNative) {
                                    if (tracker == null) {
                                        Context context = contextRef.get();
                                        if (context == null) return;
                                        tracker = new AdTracker(context);
                                    }
                                    tracker.logClick(forumStatus == null ? 0 : forumStatus.getId(), currentAd, null);
                                }

                                @Override
                                public final void onCloseFullscreen(FlurryAdNative flurryAdNative) {
                                }

                                @Override
                                public final void onCollapsed(FlurryAdNative flurryAdNative) {
                                }

                                @Override
                                public final void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode) {
                                    // The Flurry error is logged and the next queued entry is
                                    // tried.
                                    trackLoadFailure(String.valueOf(errorCode));
                                    advanceQueue();
                                }

                                @Override
                                public final void onExpanded(FlurryAdNative flurryAdNative) {
                                }

                                @Override
                                public final void onFetched(FlurryAdNative fetchedFlurryAd) {
                                    trackAdLoaded();
                                    // Stores the instance handed to the callback, which destroy
                                    // later releases.
                                    flurryAd = fetchedFlurryAd;
                                    loading = false;
                                    adLoaded = true;
                                    showPendingAd();
                                }

                                @Override
                                public final void onImpressionLogged(FlurryAdNative flurryAdNative) {
                                }

                                @Override
                                public final void onShowFullscreen(FlurryAdNative flurryAdNative) {
                                }
                            });
                            // The request is logged before the fetch starts, matching the other
                            // branches.
                            reportRequest();
                            flurryNativeAd.fetchAd();
                        }
                        break;
                    // Unlike the "dfp" banner branch, the request is built synchronously on the
                    // calling thread.
                    case "dfp_native":
                        Context nativeContext = contextRef.get();
                        if (nativeContext != null) {
                            // Only the content-ad format is requested from this loader. Success is
                            // delivered through onContentAdLoaded.
                            AdLoader adLoader = new AdLoader.Builder(nativeContext, currentAd.getBody())
                                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                                        @Override
                                        public final void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                            trackAdLoaded();
                                            dfpNativeAd = nativeContentAd;
                                            loading = false;
                                            adLoaded = true;
                                            showPendingAd();
                                        }
                                    })
                                    .withAdListener(new AdListener() {
                                        // Left empty because success is handled by the content-ad
                                        // listener above.
                                        @Override
                                        public final void onAdLoaded() {
                                        }

                                        @Override
                                        public final void onAdFailedToLoad(int errorCode) {
                                            trackLoadFailure(String.valueOf(errorCode));
                                            advanceQueue();
                                        }

                                        @Override
                                        public final void onAdOpened() {
                                            if (tracker == null) {
                                                Context context = contextRef.get();
                                                if (context == null) return;
                                                tracker = new AdTracker(context);
                                            }
                                            tracker.logClick(forumStatus == null ? 0 : forumStatus.getId(), currentAd, null);
                                        }
                                    })
                                    .withNativeAdOptions(new NativeAdOptions.Builder()
                                            .setReturnUrlsForImageAssets(true)
                                            .build())
                                    .build();
                            PublisherAdRequest request = this.buildDfpRequest();
                            reportRequest();
                            adLoader.loadAd(request);
                        }
                        break;
                    case "facebook":
                        Context context3 = contextRef.get();
                        if (context3 != null) {
                            final NativeAd nativeAd = new NativeAd(context3, currentAd.getBody());
                            nativeAd.setAdListener(new com.facebook.ads.AbstractAdListener() {
                                @Override
                                public final void onError(Ad ad, AdError adError) {
                                    trackLoadFailure(String.valueOf(adError.getErrorCode()));
                                    advanceQueue();
                                }

                                @Override
                                public final void onAdLoaded(Ad ad) {
                                    // A callback for a different Ad object is logged as a failure
                                    // and not stored.
                                    if (ad != nativeAd) {
                                        trackLoadFailure("9978");
                                    } else {
                                        trackAdLoaded();
                                        facebookAd = nativeAd;
                                        loading = false;
                                        adLoaded = true;
                                        showPendingAd();
                                    }
                                }

                                @Override
                                public final void onAdClicked(Ad ad) {
                                    if (tracker == null) {
                                        Context context = contextRef.get();
                                        if (context == null) return;
                                        tracker = new AdTracker(context);
                                    }
                                    tracker.logClick(forumStatus == null ? 0 : forumStatus.getId(), currentAd, null);
                                }

                                @Override
                                public final void onLoggingImpression(Ad ad) {
                                    // Runs whenever the Facebook SDK logs an impression. reportAd
                                    // lets every such call through for Facebook ads.
                                    reportAd(currentAd);
                                }
                            });
                            reportRequest();
                            // MediaCacheFlag.ALL asks the SDK to prefetch all of the ad's media
                            // before it reports the load.
                            nativeAd.loadAd(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
                        }
                        break;
                    default:
                        // An unknown type is skipped synchronously. A run of unknown entries is
                        // walked through recursively in one call.
                        advanceQueue();
                        break;
                }
            }
        }
    }

    /**
     * Set only by enableDisplay and never cleared in this class. If a show happened while this was
     * false, enabling it later does not redraw, because pendingShow has already been cleared.
     */
    private boolean canShow = false;
    public boolean visibleFlag = false;
    public boolean initialized = false;

    public final void enableDisplay(boolean visible) {
        this.canShow = true;
    }

    /**
     * Recycles the bound holder first, while the ad objects it was bound to still exist. It then
     * releases each native ad object and nulls it, so getAdViewType falls back to 2000 for those
     * types.
     */
    public final void destroy() {
        if (container.getChildCount() > 0) {
            if (container.getTag() != null && container.getTag() instanceof BaseAdViewHolder) {
                BaseAdViewHolder holder = ((BaseAdViewHolder) container.getTag());
                holder.onRecycle();
            }
        }

        // Flurry and Facebook ads have their tracking view unregistered before they are destroyed.
        if (flurryAd != null) {
            flurryAd.removeTrackingView();
            flurryAd.destroy();
            flurryAd = null;
        }
        if (dfpNativeAd != null) {
            dfpNativeAd.destroy();
            dfpNativeAd = null;
        }
        if (facebookAd != null) {
            facebookAd.unregisterView();
            facebookAd.destroy();
            facebookAd = null;
        }
    }

    /**
     * The page tag given to the constructor, which was also used to select the ad queue.
     */
    public final String getPageTag() {
        return this.pageTag;
    }
}
