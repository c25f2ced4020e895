/*
 * Renders a native ad card in Compose by hosting inflated Android views for an AdMob or Yandex
 * native ad, or NativeAdPlaceholderCard when the payload is null. NativeAdCard derives a layout
 * mode from screen orientation and available width, turns mode and provider into a fixed card
 * height, and dispatches on the payload type. Each provider card resolves a color set from the
 * Material scheme plus optional overrides, inflates a mode-specific layout once in the AndroidView
 * factory, and restyles and rebinds it on every update. Both binders keep the bound ad in a view
 * tag so the SDK registration runs once per ad instance while styling repeats.
 */
package com.garrorel.pcradio.ui.ads

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.button.MaterialButton
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.ui.components.StationCardTokens
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdImage
import com.yandex.mobile.ads.nativeads.NativeAdImageLoadingListener
import com.yandex.mobile.ads.nativeads.MediaView as YandexMediaView
import com.yandex.mobile.ads.nativeads.NativeAdView as YandexNativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder as YandexNativeAdViewBinder
import kotlin.math.roundToInt

/**
 * Fixed color for the attribution label background; resolveNativeAdCardColors always uses it, and
 * no parameter can override it.
 */
val NativeAdAttributionOrange = Color(0xFFB87500)

@Composable
fun NativeAdCard(
    payload: NativeAdPayload?,
    modifier: Modifier = Modifier,
    kind: AdProviderKind? = null,
    backgroundColor: Color? = null,
    contentColor: Color? = null,
    buttonColor: Color? = null,
    buttonContentColor: Color? = null
) {
    // Only the null-payload branch reads this; for a loaded ad the provider kind comes from the
    // payload type, so the kind argument has no effect there.
    val resolvedKind = kind ?: LocalAdProviderKind.current
    val configuration = LocalConfiguration.current
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Keyed on screen size and the constraint width so rotation or a resize recomputes the
        // mode; for example a 1280x800 dp screen with maxWidth 900 dp gives Tablet, but with
        // maxWidth 800 dp gives Compact.
        val layoutMode = remember(
            configuration.screenWidthDp,
            configuration.screenHeightDp,
            maxWidth
        ) {
            resolveNativeAdCardLayoutMode(
                screenWidthDp = configuration.screenWidthDp,
                screenHeightDp = configuration.screenHeightDp,
                maxWidthDp = maxWidth.value.roundToInt()
            )
        }
        // A fresh Modifier is used here; the caller's modifier is applied to the surrounding
        // BoxWithConstraints, not to the card itself.
        val cardModifier = Modifier.fillMaxWidth()
        when (payload) {
            is NativeAdPayload.AdMob -> AdMobNativeAdCard(
                ad = payload.ad,
                modifier = cardModifier,
                height = nativeAdCardHeight(
                    kind = AdProviderKind.ADMOB,
                    mode = layoutMode
                ),
                mode = layoutMode,
                backgroundColor = backgroundColor,
                contentColor = contentColor,
                buttonColor = buttonColor,
                buttonContentColor = buttonContentColor
            )

            is NativeAdPayload.Yandex -> YandexNativeAdCard(
                ad = payload.ad,
                modifier = cardModifier,
                height = nativeAdCardHeight(
                    kind = AdProviderKind.YANDEX,
                    mode = layoutMode
                ),
                mode = layoutMode,
                backgroundColor = backgroundColor,
                contentColor = contentColor,
                buttonColor = buttonColor,
                buttonContentColor = buttonContentColor
            )

            null -> NativeAdPlaceholderCard(
                modifier = cardModifier,
                height = nativeAdCardHeight(
                    kind = resolvedKind,
                    mode = layoutMode
                )
            )
        }
    }
}

@Composable
fun AdMobNativeAdCard(
    ad: com.google.android.gms.ads.nativead.NativeAd,
    modifier: Modifier = Modifier,
    height: androidx.compose.ui.unit.Dp,
    mode: NativeAdCardLayoutMode,
    backgroundColor: Color? = null,
    contentColor: Color? = null,
    buttonColor: Color? = null,
    buttonContentColor: Color? = null
) {
    // Resolved on every recomposition and captured by the update lambda, so theme or override
    // changes reach the existing view on its next update.
    val colors = resolveNativeAdCardColors(
        colorScheme = MaterialTheme.colorScheme,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        buttonColor = buttonColor,
        buttonContentColor = buttonContentColor
    )
    // Height is fixed from the parameter, and the padding is taken out of that height rather than
    // added to it.
    AndroidView(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .padding(
                horizontal = NativeAdCardTokens.horizontalPadding,
                vertical = NativeAdCardTokens.verticalPadding
            ),
        factory = { context ->
            val layoutRes = when (mode) {
                // The layout is picked only when the view is first created, and its root must be a
                // NativeAdView or the cast below throws; update passes mode again, but only for
                // text and visibility rules.
                NativeAdCardLayoutMode.Compact -> R.layout.native_ad_card
                NativeAdCardLayoutMode.Tablet -> R.layout.native_ad_tablet_card
            }
            val view = LayoutInflater.from(context).inflate(layoutRes, null, false) as NativeAdView
            view.disableAdTvRemoteFocus()
            view
        },
        update = { nativeAdView ->
            nativeAdView.disableAdTvRemoteFocus()
            nativeAdView.bindAdMobNativeAd(ad = ad, colors = colors, mode = mode)
        }
    )
}

@Composable
fun YandexNativeAdCard(
    ad: NativeAd,
    modifier: Modifier = Modifier,
    height: androidx.compose.ui.unit.Dp,
    mode: NativeAdCardLayoutMode,
    backgroundColor: Color? = null,
    contentColor: Color? = null,
    buttonColor: Color? = null,
    buttonContentColor: Color? = null
) {
    val colors = resolveNativeAdCardColors(
        colorScheme = MaterialTheme.colorScheme,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        buttonColor = buttonColor,
        buttonContentColor = buttonContentColor
    )
    AndroidView(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .padding(
                horizontal = NativeAdCardTokens.horizontalPadding,
                vertical = NativeAdCardTokens.verticalPadding
            ),
        factory = { context ->
            val layoutRes = when (mode) {
                // Same scheme as the AdMob card: the layout is picked once at creation, and the
                // inflated root must be a Yandex NativeAdView or the cast throws.
                NativeAdCardLayoutMode.Compact -> R.layout.yandex_native_ad_card
                NativeAdCardLayoutMode.Tablet -> R.layout.yandex_native_ad_tablet_card
            }
            val view = LayoutInflater.from(context)
                .inflate(layoutRes, null, false) as YandexNativeAdView
            view.disableAdTvRemoteFocus()
            view
        },
        update = { nativeAdView ->
            nativeAdView.disableAdTvRemoteFocus()
            nativeAdView.bindYandexNativeAd(ad = ad, colors = colors, mode = mode)
        }
    )
}

/**
 * Explicit colors win and otherwise Material scheme roles fill in. Color.copy sets alpha
 * absolutely rather than scaling it, so content at alpha 0.5 still yields secondary at 0.88 and
 * tertiary at 0.76.
 */
fun resolveNativeAdCardColors(
    colorScheme: ColorScheme,
    backgroundColor: Color?,
    contentColor: Color?,
    buttonColor: Color?,
    buttonContentColor: Color?
): NativeAdCardColors {
    val resolvedBackground = backgroundColor ?: colorScheme.appContentCardSurface
    val resolvedContent = contentColor ?: colorScheme.onSurface
    return NativeAdCardColors(
        cardBackground = resolvedBackground,
        content = resolvedContent,
        secondaryContent = resolvedContent.copy(alpha = 0.88f),
        tertiaryContent = resolvedContent.copy(alpha = 0.76f),
        attributionBackground = NativeAdAttributionOrange,
        attributionContent = Color.White,
        callToActionBackground = buttonColor ?: colorScheme.primary,
        callToActionContent = buttonContentColor ?: colorScheme.onPrimary
    )
}

/**
 * Tablet mode returns one height for every provider; in Compact each provider has its own height,
 * and UNRESOLVED falls back to cardMinHeight.
 */
fun nativeAdCardHeight(
    kind: AdProviderKind,
    mode: NativeAdCardLayoutMode
): androidx.compose.ui.unit.Dp {
    if (mode == NativeAdCardLayoutMode.Tablet) {
        return NativeAdCardTokens.tabletCardHeight
    }
    return when (kind) {
        AdProviderKind.ADMOB -> NativeAdCardTokens.adMobCardHeight
        AdProviderKind.YANDEX -> NativeAdCardTokens.yandexCardHeight
        AdProviderKind.UNRESOLVED -> NativeAdCardTokens.cardMinHeight
    }
}

/**
 * Every lookup uses !!, so the inflated layout must contain all of these ids or binding throws.
 * Styling is applied first, then each asset view is registered on the NativeAdView, and
 * setNativeAd comes last, because the AdMob SDK expects asset views registered before the ad is
 * set.
 */
fun NativeAdView.bindAdMobNativeAd(
    ad: com.google.android.gms.ads.nativead.NativeAd,
    colors: NativeAdCardColors,
    mode: NativeAdCardLayoutMode
) {
    val card = findViewById<com.google.android.material.card.MaterialCardView>(R.id.ad_card)!!
    val attribution = findViewById<TextView>(R.id.ad_attribution)!!
    val headline = findViewById<TextView>(R.id.ad_headline)!!
    val body = findViewById<TextView>(R.id.ad_body)!!
    val starRating = findViewById<RatingBar>(R.id.ad_star_rating)!!
    val callToAction = findViewById<MaterialButton>(R.id.ad_call_to_action)!!
    val icon = findViewById<ImageView>(R.id.ad_app_icon)!!
    val media = findViewById<MediaView>(R.id.ad_media)!!
    val adChoices = findViewById<AdChoicesView>(R.id.ad_choices)!!
    val density = context.resources.displayMetrics.density

    // Elevation, translationZ and the state animator are cleared so the card stays flat; the
    // radius converts dp to pixels, for example 12 dp at density 3.0 gives 36 px.
    card.cardElevation = 0f
    card.maxCardElevation = 0f
    card.translationZ = 0f
    card.stateListAnimator = null
    card.radius = StationCardTokens.cornerRadius.value * density
    card.setCardBackgroundColor(colors.cardBackground.toArgb())
    card.strokeWidth = resources.getDimensionPixelSize(R.dimen.native_ad_card_stroke_width)
    // The outline is the content color at 10% alpha, so it follows light or dark content.
    card.strokeColor = colors.content.copy(alpha = 0.10f).toArgb()
    attribution.backgroundTintList =
        android.content.res.ColorStateList.valueOf(colors.attributionBackground.toArgb())
    attribution.setTextColor(colors.attributionContent.toArgb())

    adChoicesView = adChoices
    mediaView = media
    val mediaContent = ad.mediaContent
    // The media view is non-null here, so hasMedia depends only on the ad having media content; it
    // also decides below whether the icon is shown.
    val hasMedia = media != null && mediaContent != null
    media?.apply {
        visibility = if (hasMedia) View.VISIBLE else View.GONE
        if (mediaContent != null) {
            setMediaContent(mediaContent)
        }
    }

    headlineView = headline
    headline.maxLines = 2
    headline.ellipsize = TextUtils.TruncateAt.END
    headline.setTextColor(colors.content.toArgb())
    headline.text = ad.headline

    starRatingView = starRating
    val resolvedStarRating = ad.starRating
    // A rating shows only when present and above zero; null or 0.0 hides the bar, and
    // hasStarRating also feeds the body rule below.
    val hasStarRating = resolvedStarRating != null && resolvedStarRating > 0.0
    if (hasStarRating) {
        starRating.visibility = View.VISIBLE
        starRating.rating = resolvedStarRating!!.toFloat()
    } else {
        starRating.visibility = View.GONE
    }

    bodyView = body
    // Tablet allows two body lines and Compact one, both ellipsized at the end.
    body.maxLines = if (mode == NativeAdCardLayoutMode.Tablet) 2 else 1
    body.ellipsize = TextUtils.TruncateAt.END
    val bodyText = ad.body
    // In Compact mode the body gives way to the star rating; for example Compact with rating 4.5
    // and a non-blank body hides the body, while Tablet shows both.
    val shouldShowBody = !bodyText.isNullOrBlank() &&
        !(mode == NativeAdCardLayoutMode.Compact && hasStarRating)
    if (shouldShowBody) {
        body.visibility = View.VISIBLE
        body.setTextColor(colors.secondaryContent.toArgb())
        body.text = bodyText
    } else {
        body.visibility = View.GONE
    }

    callToActionView = callToAction
    callToAction.maxLines = 1
    callToAction.ellipsize = TextUtils.TruncateAt.END
    val callToActionText = ad.callToAction
    // A null or blank call-to-action hides the button, and its tint is only applied when it is
    // shown.
    if (!callToActionText.isNullOrBlank()) {
        callToAction.visibility = View.VISIBLE
        callToAction.backgroundTintList =
            android.content.res.ColorStateList.valueOf(colors.callToActionBackground.toArgb())
        callToAction.setTextColor(colors.callToActionContent.toArgb())
        callToAction.text = callToActionText
    } else {
        callToAction.visibility = View.GONE
    }

    iconView = icon
    val iconDrawable = ad.icon?.drawable
    // The icon is shown only when there is no media, so at most one of media and icon is visible.
    if (iconDrawable != null && !hasMedia) {
        icon.visibility = View.VISIBLE
        icon.setImageDrawable(iconDrawable)
    } else {
        icon.visibility = View.GONE
    }

    // Attach the ad only when the view does not already hold it.
    if (getTag(R.id.tag_bound_native_ad) !== ad) {
        // The check is by reference, so only a different ad instance is attached again; the tag
        // then records it so later updates skip setNativeAd.
        setNativeAd(ad)
        setTag(R.id.tag_bound_native_ad, ad)
    }
}

/**
 * Like the AdMob binder, all views are found with !! and the layout must hold every id. It styles
 * the card, lays out the media area, fills text assets, derives row visibility, binds the ad
 * through the SDK once per instance, and finally reapplies the icon and text colors.
 */
fun YandexNativeAdView.bindYandexNativeAd(
    ad: NativeAd,
    colors: NativeAdCardColors,
    mode: NativeAdCardLayoutMode
) {
    val card = findViewById<com.google.android.material.card.MaterialCardView>(R.id.yandex_ad_card)!!
    val mediaContainer = findViewById<FrameLayout>(R.id.yandex_ad_media_container)!!
    val sponsored = findViewById<TextView>(R.id.yandex_ad_sponsored)!!
    val title = findViewById<TextView>(R.id.yandex_ad_title)!!
    val body = findViewById<TextView>(R.id.yandex_ad_body)!!
    val warning = findViewById<TextView>(R.id.yandex_ad_warning)!!
    val domain = findViewById<TextView>(R.id.yandex_ad_domain)!!
    val feedback = findViewById<ImageView>(R.id.yandex_ad_feedback)!!
    val metaRow = findViewById<View>(R.id.yandex_ad_meta_row)!!
    val bottomRow = findViewById<View>(R.id.yandex_ad_bottom_row)!!
    val price = findViewById<TextView>(R.id.yandex_ad_price)!!
    val reviewCount = findViewById<TextView>(R.id.yandex_ad_review_count)!!
    val callToAction = findViewById<TextView>(R.id.yandex_ad_call_to_action)!!
    val icon = findViewById<ImageView>(R.id.yandex_ad_icon)!!
    val media = findViewById<YandexMediaView>(R.id.yandex_ad_media)!!
    val textColumn = findViewById<View>(R.id.yandex_ad_text_column)!!
    val density = context.resources.displayMetrics.density

    // Same flat card styling as the AdMob binder, with the radius converted from dp to pixels by
    // density.
    card.radius = StationCardTokens.cornerRadius.value * density
    card.cardElevation = 0f
    card.maxCardElevation = 0f
    card.translationZ = 0f
    card.stateListAnimator = null
    card.setCardBackgroundColor(colors.cardBackground.toArgb())
    card.strokeWidth = resources.getDimensionPixelSize(R.dimen.native_ad_card_stroke_width)
    card.strokeColor = colors.content.copy(alpha = 0.10f).toArgb()
    sponsored.backgroundTintList =
        android.content.res.ColorStateList.valueOf(colors.attributionBackground.toArgb())
    sponsored.setTextColor(colors.attributionContent.toArgb())
    title.setTextColor(colors.content.toArgb())
    body.setTextColor(colors.secondaryContent.toArgb())
    warning.setTextColor(colors.secondaryContent.toArgb())
    domain.setTextColor(colors.tertiaryContent.toArgb())
    // Price text reuses the call-to-action background color, not a content color.
    price.setTextColor(colors.callToActionBackground.toArgb())
    reviewCount.setTextColor(colors.secondaryContent.toArgb())
    callToAction.backgroundTintList =
        android.content.res.ColorStateList.valueOf(colors.callToActionBackground.toArgb())
    callToAction.setTextColor(colors.callToActionContent.toArgb())

    val adAssets = ad.adAssets
    // Either a media asset or a plain image counts as media, and media suppresses the icon.
    val hasMedia = adAssets.media != null || adAssets.image != null
    val hasIcon = adAssets.icon != null
    updateYandexNativeAdVisualLayout(
        layout = mediaContainer,
        mediaView = media,
        iconView = icon,
        textColumn = textColumn,
        hasMedia = hasMedia,
        hasIcon = hasIcon,
        mode = mode
    )
    // These repeat the visibilities that updateYandexNativeAdVisualLayout has just set.
    media.visibility = if (hasMedia) View.VISIBLE else View.GONE
    icon.visibility = if (!hasMedia && hasIcon) View.VISIBLE else View.GONE
    // Before images load the icon drawable may be null, in which case this leaves the icon as it
    // was; the loading listener below fills it in later.
    bindLoadedYandexIcon(icon = icon, image = adAssets.icon)
    feedback.visibility = if (adAssets.isFeedbackAvailable) View.VISIBLE else View.GONE
    // Each field is hidden when its asset is null or blank, which the row visibility checks below
    // depend on.
    bindOptionalText(sponsored, adAssets.sponsored)
    bindOptionalText(title, adAssets.title)
    bindOptionalText(body, adAssets.body)
    // Only the warning's value text is shown; a missing warning hides the view.
    bindOptionalText(warning, adAssets.warning?.value)
    bindOptionalText(domain, adAssets.domain)
    bindOptionalText(price, adAssets.price)
    bindOptionalText(reviewCount, adAssets.reviewCount)
    bindOptionalText(callToAction, adAssets.callToAction)
    title.maxLines = 1
    title.ellipsize = TextUtils.TruncateAt.END
    body.maxLines = 2
    body.ellipsize = TextUtils.TruncateAt.END
    warning.maxLines = 1
    warning.ellipsize = TextUtils.TruncateAt.END
    domain.maxLines = 1
    domain.ellipsize = TextUtils.TruncateAt.END
    sponsored.maxLines = 1
    sponsored.ellipsize = TextUtils.TruncateAt.END
    price.ellipsize = TextUtils.TruncateAt.END
    reviewCount.ellipsize = TextUtils.TruncateAt.END
    callToAction.maxLines = 1
    callToAction.ellipsize = TextUtils.TruncateAt.END
    // This must run after the text binds, since it reads their resulting visibility: the meta row
    // shows if any of sponsored, domain or feedback is visible, and the bottom row if any of its
    // four children is visible.
    metaRow.visibility =
        if (sponsored.visibility == View.VISIBLE || domain.visibility == View.VISIBLE || feedback.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    bottomRow.visibility =
        if (warning.visibility == View.VISIBLE || price.visibility == View.VISIBLE || reviewCount.visibility == View.VISIBLE || callToAction.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    visibility = View.VISIBLE

    // Bind the ad to the view only once; later updates just refresh colors and the icon.
    val boundAd = getTag(R.id.tag_bound_native_ad)
    if (boundAd !== ad) {
        // The binder maps each inflated view to its asset slot, and the SDK fills those views from
        // the ad's assets.
        val binder = YandexNativeAdViewBinder.Builder(this)
            .setTitleView(title)
            .setDomainView(domain)
            .setWarningView(warning)
            .setSponsoredView(sponsored)
            .setFeedbackView(feedback)
            .setMediaView(media)
            .setIconView(icon)
            .setBodyView(body)
            .setPriceView(price)
            .setReviewCountView(reviewCount)
            .setCallToActionView(callToAction)
            .build()
        // The application context rather than the view's context is handed to the listener.
        val applicationContext = context.applicationContext
        ad.setNativeAdEventListener(YandexNativeAdSuppressionListener(applicationContext))
        // Registered before loadImages so the completion callback is not missed; it writes the
        // loaded icon into the icon view captured from this binding.
        ad.addImageLoadingListener(object : NativeAdImageLoadingListener {
            override fun onFinishLoadingImages() {
                bindLoadedYandexIcon(icon = icon, image = ad.adAssets.icon)
            }
        })
        ad.bindNativeAd(binder)
        setTag(R.id.tag_bound_native_ad, ad)
        // Image loading starts only after the ad is bound and tagged, so it runs once per ad
        // instance.
        ad.loadImages()
    }
    // On updates after images have already loaded this sets the icon directly, because the
    // listener is not registered again.
    bindLoadedYandexIcon(icon = icon, image = adAssets.icon)
    // Repeats the colors set earlier so they are applied last, after the SDK binding step.
    applyYandexNativeAdTextColors(
        sponsored = sponsored,
        title = title,
        body = body,
        warning = warning,
        domain = domain,
        price = price,
        reviewCount = reviewCount,
        callToAction = callToAction,
        colors = colors
    )
}

/**
 * Tablet needs both a landscape screen and at least 840 dp of available width. A square screen is
 * not landscape, because width must be strictly larger than height, so 900x900 gives Compact.
 */
internal fun resolveNativeAdCardLayoutMode(
    screenWidthDp: Int,
    screenHeightDp: Int,
    maxWidthDp: Int
): NativeAdCardLayoutMode {
    val isLandscape = screenWidthDp > screenHeightDp
    val isTabletWidth = maxWidthDp >= 840
    return if (isLandscape && isTabletWidth) {
        NativeAdCardLayoutMode.Tablet
    } else {
        NativeAdCardLayoutMode.Compact
    }
}

/**
 * Sets the same color roles as the styling block in bindYandexNativeAd; it is called after binding
 * so those colors are the last ones applied.
 */
fun applyYandexNativeAdTextColors(
    sponsored: TextView,
    title: TextView,
    body: TextView,
    warning: TextView,
    domain: TextView,
    price: TextView,
    reviewCount: TextView,
    callToAction: TextView,
    colors: NativeAdCardColors
) {
    title.setTextColor(colors.content.toArgb())
    body.setTextColor(colors.secondaryContent.toArgb())
    warning.setTextColor(colors.secondaryContent.toArgb())
    domain.setTextColor(colors.tertiaryContent.toArgb())
    sponsored.setTextColor(colors.attributionContent.toArgb())
    sponsored.backgroundTintList =
        android.content.res.ColorStateList.valueOf(colors.attributionBackground.toArgb())
    price.setTextColor(colors.callToActionBackground.toArgb())
    reviewCount.setTextColor(colors.secondaryContent.toArgb())
    callToAction.backgroundTintList =
        android.content.res.ColorStateList.valueOf(colors.callToActionBackground.toArgb())
    callToAction.setTextColor(colors.callToActionContent.toArgb())
}

/**
 * Null, empty or whitespace-only text hides the view, and the text is set only when shown, so a
 * hidden view keeps whatever text it had before.
 */
fun bindOptionalText(
    view: TextView,
    text: String?
) {
    if (text.isNullOrBlank()) {
        view.visibility = View.GONE
    } else {
        view.visibility = View.VISIBLE
        view.text = text
    }
}

/**
 * Does nothing when the image or its drawable is null, leaving any earlier drawable in place
 * rather than clearing it.
 */
fun bindLoadedYandexIcon(
    icon: ImageView,
    image: NativeAdImage?
) {
    val drawable = image?.drawable ?: return
    icon.setImageDrawable(drawable)
}

/**
 * The media container is shown when there is media or an icon, and it is sized from mode-specific
 * dimension resources. The text column gets a start margin only while the container is visible;
 * with neither media nor icon the margin is 0 and the text takes the freed width.
 */
fun updateYandexNativeAdVisualLayout(
    layout: FrameLayout,
    mediaView: YandexMediaView,
    iconView: ImageView,
    textColumn: View,
    hasMedia: Boolean,
    hasIcon: Boolean,
    mode: NativeAdCardLayoutMode
) {
    layout.visibility = if (hasMedia || hasIcon) View.VISIBLE else View.GONE

    val layoutParams = layout.layoutParams
    val widthRes = when (mode) {
        NativeAdCardLayoutMode.Compact -> R.dimen.native_ad_media_width
        NativeAdCardLayoutMode.Tablet -> R.dimen.native_ad_tablet_media_width
    }
    val heightRes = when (mode) {
        NativeAdCardLayoutMode.Compact -> R.dimen.native_ad_media_height
        NativeAdCardLayoutMode.Tablet -> R.dimen.native_ad_tablet_media_height
    }
    layoutParams.width = layout.resources.getDimensionPixelSize(widthRes)
    layoutParams.height = layout.resources.getDimensionPixelSize(heightRes)
    // Assigning the params back is what applies the new size and requests a layout pass.
    layout.layoutParams = layoutParams
    (textColumn.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
        params.marginStart = if (hasMedia || hasIcon) {
            textColumn.resources.getDimensionPixelSize(R.dimen.native_ad_card_spacing)
        } else {
            0
        }
        // Reassigning applies the new margin; if the text column's params are not
        // MarginLayoutParams, the margin is left unchanged.
        textColumn.layoutParams = params
    }
    // Media takes precedence: the icon is visible only when there is an icon and no media.
    mediaView.visibility = if (hasMedia) View.VISIBLE else View.GONE
    iconView.visibility = if (!hasMedia && hasIcon) View.VISIBLE else View.GONE
}
