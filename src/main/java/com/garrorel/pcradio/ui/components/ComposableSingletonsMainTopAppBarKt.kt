/*
 * Holds ready-made composable lambdas for the main top app bar: icons for the bar's quick action
 * buttons, icons for its overflow menu entries, empty slot contents and two previews. Each lambda
 * is stored once as a @JvmField val on a singleton object, so every caller shares the same
 * instance instead of building a new lambda. Most icons get their drawable from a
 * resolveMainTop*IconRes function, called each time the lambda composes. The bar variants set a
 * string-resource contentDescription and use MainTopAppBarTokens sizes. The overflow and unlabeled
 * variants pass a null description and use MainTopOverflowMenuTokens sizes.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.ui.icons.AppIcons

object ComposableSingletonsMainTopAppBarKt {

    /**
     * Empty RowScope content that draws nothing; it has the same body as emptyRowScopeSecond but
     * is a separate field, so each is its own instance.
     */
    @JvmField
    val emptyRowScopeFirst: @Composable RowScope.() -> Unit = {}

    @JvmField
    val emptyRowScopeSecond: @Composable RowScope.() -> Unit = {}

    /**
     * The outer icon is sized by actionButtonSize, while the dollar and cap marks both use the
     * smaller quick-action icon size and the bar's accent color for the disable-ads action.
     */
    @JvmField
    val quickActionPremiumNoAds: @Composable BoxScope.() -> Unit = {
        PremiumNoAdsIcon(
            iconSize = MainTopAppBarTokens.actionButtonSize,
            dollarSize = MainTopAppBarTokens.quickActionIconSize,
            capSize = MainTopAppBarTokens.quickActionIconSize,
            accentColor = MainTopAppBarTokens.disableAdsActionAccentColor,
        )
    }

    /**
     * Looks up its drawable through resolveMainTopCarModeIconRes, the same resolver
     * overflowCarMode uses, so the bar button and the menu entry show the same resource.
     */
    @JvmField
    val quickActionCarMode: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopCarModeIconRes()),
            contentDescription = stringResource(R.string.car_mode_title),
            modifier = Modifier.size(MainTopAppBarTokens.quickActionIconSize)
        )
    }

    @JvmField
    val quickActionEqualizer: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopSoundIconRes()),
            contentDescription = stringResource(R.string.equalizer_title),
            modifier = Modifier.size(MainTopAppBarTokens.quickActionIconSize)
        )
    }

    /**
     * The labeled sleep timer icon for the bar; topBarIconSleepTimerUnlabeled draws the same
     * resource without a description and at the overflow size.
     */
    @JvmField
    val topBarIconSleepTimerLabeled: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopSleepTimerIconRes()),
            contentDescription = stringResource(R.string.sleep_timer_title),
            modifier = Modifier.size(MainTopAppBarTokens.quickActionIconSize)
        )
    }

    @JvmField
    val quickActionAlarm: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopAlarmIconRes()),
            contentDescription = stringResource(R.string.alarm_title),
            modifier = Modifier.size(MainTopAppBarTokens.quickActionIconSize)
        )
    }

    @JvmField
    val quickActionSettings: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopSettingsIconRes()),
            contentDescription = stringResource(R.string.settings_title),
            modifier = Modifier.size(MainTopAppBarTokens.quickActionIconSize)
        )
    }

    /**
     * Always shows the fixed AppIcons.darkMode vector, whatever theme is currently selected; it
     * does not go through a resolver like most other icons here.
     */
    @JvmField
    val quickActionThemePicker: @Composable BoxScope.() -> Unit = {
        Icon(
            imageVector = AppIcons.darkMode,
            contentDescription = stringResource(R.string.theme_picker_title),
            modifier = Modifier.size(MainTopAppBarTokens.quickActionIconSize)
        )
    }

    /**
     * Uses a fixed drawable instead of a resolver; overflowExit shares this drawable but has no
     * description and uses the menu's list-item size.
     */
    @JvmField
    val quickActionExit: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ui_icon_exit_24),
            contentDescription = stringResource(R.string.topbar_exit),
            modifier = Modifier.size(MainTopAppBarTokens.quickActionIconSize)
        )
    }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it.
     */
    @JvmField
    val overflowCarMode: @Composable () -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopCarModeIconRes()),
            contentDescription = null,
            modifier = Modifier.size(MainTopOverflowMenuTokens.quickActionIconSize)
        )
    }

    /**
     * Has a BoxScope receiver like the bar icons but takes its size from the overflow tokens;
     * topBarIconCastLabeled is the described counterpart sized for the bar.
     */
    @JvmField
    val topBarIconCastUnlabeled: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopAppBarCastIconRes()),
            contentDescription = null,
            modifier = Modifier.size(MainTopOverflowMenuTokens.quickActionIconSize)
        )
    }

    /**
     * Resolves the same sound icon as quickActionEqualizer, but at the overflow size and without a
     * description.
     */
    @JvmField
    val overflowSound: @Composable () -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopSoundIconRes()),
            contentDescription = null,
            modifier = Modifier.size(MainTopOverflowMenuTokens.quickActionIconSize)
        )
    }

    @JvmField
    val overflowAlarm: @Composable () -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopAlarmIconRes()),
            contentDescription = null,
            modifier = Modifier.size(MainTopOverflowMenuTokens.quickActionIconSize)
        )
    }

    @JvmField
    val topBarIconSleepTimerUnlabeled: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopSleepTimerIconRes()),
            contentDescription = null,
            modifier = Modifier.size(MainTopOverflowMenuTokens.quickActionIconSize)
        )
    }

    @JvmField
    val overflowSettings: @Composable () -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopSettingsIconRes()),
            contentDescription = null,
            modifier = Modifier.size(MainTopOverflowMenuTokens.quickActionIconSize)
        )
    }

    /**
     * Permissions, help and exit in the overflow use fixed drawables sized by listItemIconSize
     * rather than quickActionIconSize.
     */
    @JvmField
    val overflowPermissions: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ui_icon_permissions_24),
            contentDescription = null,
            modifier = Modifier.size(MainTopOverflowMenuTokens.listItemIconSize)
        )
    }

    @JvmField
    val overflowHelp: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ui_icon_help_24),
            contentDescription = null,
            modifier = Modifier.size(MainTopOverflowMenuTokens.listItemIconSize)
        )
    }

    @JvmField
    val overflowExit: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ui_icon_exit_24),
            contentDescription = null,
            modifier = Modifier.size(MainTopOverflowMenuTokens.listItemIconSize)
        )
    }

    /**
     * Shares resolveMainTopAppBarCastIconRes with the unlabeled cast icon; only the description
     * and the size token differ.
     */
    @JvmField
    val topBarIconCastLabeled: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(resolveMainTopAppBarCastIconRes()),
            contentDescription = stringResource(R.string.cast_title),
            modifier = Modifier.size(MainTopAppBarTokens.quickActionIconSize)
        )
    }

    /**
     * A parameterless composable that renders nothing, for slots that take a plain () -> Unit.
     */
    @JvmField
    val emptyComposable: @Composable () -> Unit = {}

    /**
     * Renders the bar with its title from a string resource. The radio and menu callbacks are null
     * and the other callbacks are no-ops. Custom themes are empty, so the bar draws without real
     * handlers or themes.
     */
    @JvmField
    val previewLight: @Composable () -> Unit = {
        MainTopAppBar(
            title = stringResource(R.string.preview_title),
            onRadioButtonClick = null,
            onMenuButtonClick = null,
            themeMode = ThemeMode.LIGHT,
            onThemeModeChange = {},
            customThemes = emptyList(),
            onNavigateToTab = {}
        )
    }

    /**
     * Identical to previewLight except for ThemeMode.DARK, so the two previews compare only the
     * theme mode.
     */
    @JvmField
    val previewDark: @Composable () -> Unit = {
        MainTopAppBar(
            title = stringResource(R.string.preview_title),
            onRadioButtonClick = null,
            onMenuButtonClick = null,
            themeMode = ThemeMode.DARK,
            onThemeModeChange = {},
            customThemes = emptyList(),
            onNavigateToTab = {}
        )
    }
}
