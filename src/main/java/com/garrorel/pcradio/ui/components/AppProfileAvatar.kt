/*
 * Draws circular profile avatars that load an image with Coil and fall back to an initial letter
 * or an icon. AppAccountEntryAvatar sizes a box, adds a circular card border only when identityKey
 * is non-blank, and passes AppProfileAvatar a user-icon placeholder. AppProfileAvatar draws its
 * fallback under an AsyncImage and shows a progress ring while a load is pending. Its remembered
 * state is keyed on identityKey, and the loading flag also on imageUrl, so a change of identity
 * discards the cached painter.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import coil.Coil
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appCardBorderStroke
import java.util.Locale

@Composable
fun AppAccountEntryAvatar(
    imageUrl: String,
    displayName: String,
    identityKey: String,
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    iconPadding: Dp = AppSpacingTokens.detail
) {
    Box(
        modifier = modifier
            .size(AccountEntryAvatarTokens.size)
            .then(
                if (identityKey.isNotBlank()) {
                    Modifier.border(appCardBorderStroke(), CircleShape)
                } else {
                    Modifier
                }
            )
            .padding(iconPadding),
        contentAlignment = Alignment.Center
    ) {
        AppProfileAvatar(
            imageUrl = imageUrl,
            displayName = displayName,
            description = stringResource(R.string.account_title),
            modifier = Modifier.fillMaxSize(),
            identityKey = identityKey,
            placeholder = {
                Icon(
                    painter = painterResource(R.drawable.ui_icon_user_24),
                    contentDescription = stringResource(R.string.account_title),
                    modifier = iconModifier.size(AccountEntryAvatarTokens.placeholderSize)
                )
            }
        )
    }
}

@Composable
fun AppProfileAvatar(
    imageUrl: String,
    displayName: String,
    description: String,
    modifier: Modifier = Modifier,
    identityKey: String = "",
    imageLoader: ImageLoader = Coil.imageLoader(LocalContext.current),
    placeholder: @Composable () -> Unit = {
        Icon(
            imageVector = AppIcons.account,
            contentDescription = description,
            modifier = Modifier.fillMaxSize()
        )
    }
) {
    // Last successfully loaded painter; it serves as placeholder and error image,
    // so a failed reload keeps showing the previous avatar.
    val previousPainter = remember(identityKey) { mutableStateOf<Painter?>(null) }
    // Starts true only when there is a URL to load, so a blank URL never shows the spinner; a new
    // URL or identity resets it.
    val isLoading = remember(imageUrl, identityKey) { mutableStateOf(imageUrl.isNotBlank()) }
    val context = LocalContext.current
    // Remembering the request avoids building a new ImageRequest on every recomposition; it is
    // rebuilt only when the URL, identity or context changes.
    val request = remember(imageUrl, identityKey, context) {
        ImageRequest.Builder(context)
            .data(imageUrl)
            .crossfade(true)
            .build()
    }

    Box(
        modifier = modifier.clip(CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The fallback shows until the first successful load for this identity. Because
        // previousPainter is keyed only on identityKey, a later URL change for the same identity
        // keeps the fallback hidden.
        if (imageUrl.isBlank() || previousPainter.value == null) {
            if (displayName.isNotBlank()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.primaryContainer),
                    contentAlignment = Alignment.Center
                ) {
                    // For a displayName of " alice ", trim gives "alice", take(1) gives "a", and
                    // the text shows "A". Locale.ROOT keeps the result the same whatever the
                    // device locale.
                    Text(
                        text = displayName.trim().take(1).uppercase(Locale.ROOT),
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            } else {
                placeholder()
            }
        }

        if (imageUrl.isNotBlank()) {
            // On the first load both painters are null, so the fallback drawn underneath shows
            // through. Later loads show the last good image while loading and again if the load
            // fails.
            AsyncImage(
                model = request,
                contentDescription = description,
                imageLoader = imageLoader,
                modifier = Modifier.fillMaxSize(),
                placeholder = previousPainter.value,
                error = previousPainter.value,
                onSuccess = { success ->
                    previousPainter.value = success.painter
                    isLoading.value = false
                },
                onError = {
                    isLoading.value = false
                },
                contentScale = ContentScale.Crop
            )
            // The ring is drawn after the image, so it sits on top of it and fills the whole
            // clipped circle.
            if (isLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.fillMaxSize(),
                    strokeWidth = ProfileAvatarTokens.progressStroke
                )
            }
        }
    }
}
