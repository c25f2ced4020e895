/*
 * Holds private composable lambdas for parts of the language list: a drag-handle icon sized and
 * tinted like other action icons, a centred message for an empty language search, a more-options
 * icon with a menu description, two 68 dp shimmer placeholders and a 32 dp loader item. The
 * lambdas with LazyItemScope receivers fit the item and items blocks of a lazy list; the shimmer
 * ones also receive the item index, which they ignore.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.ActionIconTint
import com.garrorel.pcradio.ui.components.ContentAwareListItemTokens
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.UniversalLoader
import com.garrorel.pcradio.ui.icons.AppIcons

private val dragHandleIconLambda:@Composable() (()->Unit) = {
    Icon(
        imageVector = AppIcons.dragHandle,
        contentDescription = stringResource(R.string.drag_handle_cd),
        modifier = Modifier.size(ContentAwareListItemTokens.actionIconSize),
        tint = ActionIconTint(false)
    )
}

private val languageSearchEmptyItemLambda:@Composable() (LazyItemScope.()->Unit) = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 40.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.languages_search_empty_message),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

private val moreMenuIconLambda:@Composable() (()->Unit) = {
    Icon(
        imageVector = AppIcons.moreVertical,
        contentDescription = stringResource(R.string.menu)
    )
}

/**
 * Same as the compact variant below, except that it passes a corner radius of 8 to ShimmerBox.
 */
private val shimmerItemsLambda:@Composable() (LazyItemScope.(Int)->Unit) = { _ ->
    ShimmerBox(
        modifier = Modifier
            .fillMaxWidth()
            .height(68.dp)
            .padding(vertical = ContentAwareListItemTokens.verticalPadding),
        cornerRadius = 8
    )
}

private val loaderItemLambda:@Composable() (LazyItemScope.()->Unit) = {
    UniversalLoader(size = 32.dp)
}

/**
 * Uses ShimmerBox's own corner radius and the same height and vertical padding as the variant
 * above.
 */
private val compactShimmerItemsLambda:@Composable() (LazyItemScope.(Int)->Unit) = { _ ->
    ShimmerBox(
        modifier = Modifier
            .fillMaxWidth()
            .height(68.dp)
            .padding(vertical = ContentAwareListItemTokens.verticalPadding)
    )
}
