/*
 * Holds ready-made composable lambdas for the favorites import/export dialog, so the same
 * instances can be passed as content slots. They cover icon content for boxes, tinted and sized
 * icons, and lazy-list items for the recent-backups section. The icons that take a Color and a Dp
 * apply both values to the drawn icon, so the caller picks tint and size. Three fields reuse
 * lambdas from FavoritesComposableSingletons instead of defining their own.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object ComposableSingletonsFavoritesImportExportDialogKt {
    /**
     * The close icon gets the localized close string as its content description, so accessibility
     * services announce it.
     */
    @JvmField
    val lambda_93332990: @Composable BoxScope.() -> Unit = @Composable {
        Icon(
            imageVector = AppIcons.close,
            contentDescription = stringResource(R.string.close)
        )
    }

    @JvmField
    val lambda_1435631068: @Composable BoxScope.() -> Unit = @Composable {
        Icon(
            imageVector = AppIcons.moreVertical,
            contentDescription = stringResource(R.string.station_menu_more_cd)
        )
    }

    /**
     * Uses the same content description as the vertical menu icon, so screen readers announce both
     * orientations the same way.
     */
    @JvmField
    val lambda_2059701721: @Composable BoxScope.() -> Unit = @Composable {
        Icon(
            imageVector = AppIcons.moreHorizontal,
            contentDescription = stringResource(R.string.station_menu_more_cd)
        )
    }

    /**
     * Points at the instance held in FavoritesComposableSingletons, so both objects hand out the
     * same lambda.
     */
    @JvmField
    val lambda_1260211036: @Composable ((Color, Dp) -> Unit) = FavoritesComposableSingletons.lambda_1260211036

    /**
     * With a null contentDescription, the folder drawable counts as decoration. The size argument
     * sets both width and height through Modifier.size.
     */
    @JvmField
    val lambda_572099895: @Composable ((Color, Dp) -> Unit) = @Composable { tint: Color, size: Dp ->
        Icon(
            painter = painterResource(id = R.drawable.ui_icon_favorites_folder_24),
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = tint
        )
    }

    @JvmField
    val lambda_1162987722: @Composable ((Color, Dp) -> Unit) = FavoritesComposableSingletons.lambda_1162987722

    @JvmField
    val lambda_1905756641: @Composable ((Color, Dp) -> Unit) = @Composable { tint: Color, size: Dp ->
        Icon(
            imageVector = AppIcons.download,
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = tint
        )
    }

    @JvmField
    val lambda_1591732156: @Composable LazyItemScope.() -> Unit = @Composable {
        FavoritesBackupEmptyState(text = stringResource(R.string.favorites_recent_backups_empty))
    }

    /**
     * Emits the section title, then a spacer of the content spacing token to separate the heading
     * from the backup rows below it.
     */
    @JvmField
    val lambda_1706762103: @Composable LazyItemScope.() -> Unit = @Composable {
        BackupSectionTitle(text = stringResource(R.string.favorites_recent_backups_title))
        Spacer(modifier = Modifier.height(AppSpacingTokens.content))
    }

    @JvmField
    val lambda_2078942807: @Composable ((Color, Dp) -> Unit) = FavoritesComposableSingletons.lambda_2078942807
}
