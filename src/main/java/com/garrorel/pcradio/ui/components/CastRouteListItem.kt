/*
 * Draws one Cast route from a MediaRouter route list as a selectable list row. It works out
 * whether the route is pending or connected by comparing its id and name with shared mutable
 * state. That result picks the trailing indicator and the selected flag. The click handler is a
 * CastRouteClickAction built with the same state holders and remembered across recompositions.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.framework.CastContext
import com.garrorel.pcradio.R

@Composable
internal fun LazyItemScope.CastRouteListItem(
    items: List<MediaRouter.RouteInfo>,
    index: Int,
    stoppedText: String,
    castContext: CastContext,
    mediaRouter: MediaRouter,
    connectingTextPattern: String,
    pendingCastRouteId: MutableState<String?>,
    connectedCastRouteId: MutableState<String?>,
    activeCastDeviceName: MutableState<String?>,
    statusText: MutableState<String>,
) {
    val route = items[index]
    val routeName = route.name.toString()
    val isPending = pendingCastRouteId.value == route.id
    // A route also counts as connected when the active Cast device name equals its name, even if
    // the stored connected id is null or differs.
    val isConnected = connectedCastRouteId.value == route.id || activeCastDeviceName.value == routeName
    val subtitle = stringResource(R.string.external_playback_google_cast)
    val selected = isConnected || isPending
    val minHeight = 72.dp
    val role = Role.Button
    // A pending route shows progress, a connected one a check mark
    val trailingContent: (@Composable () -> Unit)? = if (isPending) {
        { CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp) }
    } else if (isConnected) {
        { Icon(Icons.Filled.Check, contentDescription = null) }
    } else {
        // A route that is both pending and connected takes the first branch and shows the spinner;
        // null leaves the trailing slot empty.
        null
    }
    // isConnected is a key, so a change in connection status rebuilds the action; the state
    // holders are not keys and are passed as the same objects.
    val onClick = remember(isConnected, stoppedText, castContext, mediaRouter, route, routeName, connectingTextPattern) {
        CastRouteClickAction(isConnected, stoppedText, castContext, mediaRouter, route, routeName, connectingTextPattern, pendingCastRouteId, connectedCastRouteId, activeCastDeviceName, statusText)
    }
    AppSelectionListItem(
        title = routeName,
        subtitle = subtitle,
        selected = selected,
        minHeight = minHeight,
        role = role,
        onClick = onClick,
        leadingContent = { Icon(Icons.Filled.Cast, contentDescription = null) },
        trailingContent = trailingContent,
    )
}
