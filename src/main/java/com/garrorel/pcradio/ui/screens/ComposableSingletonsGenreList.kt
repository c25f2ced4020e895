/*
 * Keeps composable lambdas for list screens as top-level values, so every caller shares one
 * instance of each. They draw icons, loading placeholders and loaders, hold no state, and need no
 * particular call order.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.ActionIconTint
import com.garrorel.pcradio.ui.components.ContentAwareListItemTokens
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.UniversalLoader
import com.garrorel.pcradio.ui.icons.AppIcons

/**
 * The content description comes from a string resource, so accessibility services can announce the
 * icon.
 */
internal val `lambda$-1607351050`: @Composable () -> Unit = {
    Icon(imageVector = AppIcons.moreVertical, contentDescription = stringResource(R.string.menu))
}

/**
 * The Int item index is ignored, so every placeholder row is identical. Padding is applied after
 * height, so it sits inside the 68 dp rather than adding to it.
 */
internal val `lambda$-1315107798`: @Composable LazyItemScope.(Int) -> Unit = {
    ShimmerBox(modifier = Modifier.fillMaxWidth().height(68.dp).padding(vertical = ContentAwareListItemTokens.verticalPadding))
}

/**
 * Same content as lambda$1448816081, but kept as a separate value, so each caller gets its own
 * instance.
 */
internal val `lambda$151866472`: @Composable LazyItemScope.() -> Unit = {
    UniversalLoader(fillMaxSize = false, size = 32.dp)
}

internal val `lambda$1448816081`: @Composable LazyItemScope.() -> Unit = {
    UniversalLoader(fillMaxSize = false, size = 32.dp)
}

/**
 * Size and tint come from the shared list tokens and ActionIconTint, so this handle matches the
 * other action icons.
 */
internal val `lambda$-1193158866`: @Composable () -> Unit = {
    val dragHandle = AppIcons.dragHandle
    val contentDescription = stringResource(R.string.drag_handle_cd)
    val tint = ActionIconTint(expressive = false)
    Icon(imageVector = dragHandle, contentDescription = contentDescription, modifier = Modifier.size(ContentAwareListItemTokens.actionIconSize), tint = tint)
}
