package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.appTvRemoteActivation
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

@Composable
fun PremiumTerms(
    isExpanded: Boolean,
    onToggle: () -> Unit,
    onExpanded: suspend () -> Unit,
    modifier: Modifier = Modifier,
    headerModifier: Modifier = Modifier
) {
    val shouldUseTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    val termsFocusRequester = remember { FocusRequester() }
    val bullets = listOf(
        R.string.premium_bullet_access,
        R.string.premium_bullet_cost,
        R.string.premium_bullet_payment,
        R.string.premium_bullet_auto_renew,
        R.string.premium_bullet_renew_charge,
        R.string.premium_bullet_auto_renew_cancel,
        R.string.premium_bullet_cancel_anytime
    )
    // One requester per bullet, created once. The bullets list is fixed, so index i here always
    // pairs with bullets[i]. Changing the list's length between compositions would break the
    // lookups below.
    val bulletFocusRequesters = remember { bullets.map { FocusRequester() } }
    val visibleState = remember { MutableTransitionState(false) }
    // This is set on every composition so the animation follows isExpanded. Starting from false
    // means content that is already expanded on first composition still animates in.
    visibleState.targetState = isExpanded
    // Once the expand animation has settled, wait one frame before notifying the caller
    LaunchedEffect(visibleState.isIdle, visibleState.currentState) {
        // The effect relaunches whenever idle or current state changes. It bails out mid-animation
        // and when collapsed, so onExpanded runs only once the bullets are fully shown.
        if (!visibleState.isIdle || !visibleState.currentState) return@LaunchedEffect
        withFrameNanos { }
        onExpanded()
    }
    val interactionSource = remember { MutableInteractionSource() }
    // This source is shared by clickable and focusable below, so the header highlight reflects the
    // header's own focus.
    val summaryFocused = interactionSource.collectIsFocusedAsState()
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top, modifier = modifier.fillMaxWidth()) {
        val termsShape = RoundedCornerShape(AppCornerRadiusTokens.compact)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = headerModifier
            .focusRequester(termsFocusRequester)
            .focusProperties {
                // Bullet rows exist only while expanded, so down is redirected only then.
                // Otherwise it would point at a requester with no attached node.
                if (shouldUseTvRemoteFocusVisuals && isExpanded) {
                    down = bulletFocusRequesters.first()
                }
            }
            .fillMaxWidth()
            .clip(termsShape)
            .appTvRemoteFocusHighlight(summaryFocused.value, shape = termsShape)
            .appTvRemoteActivation(onToggle)
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onToggle)
            .focusable(interactionSource = interactionSource)
            .padding(horizontal = AppSpacingTokens.content, vertical = 12.dp)) {
            Text(text = stringResource(id = R.string.premium_terms_title), modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
            Icon(imageVector = if (isExpanded) AppIcons.arrowUp else AppIcons.arrowDown, contentDescription = null)
        }

        AnimatedVisibility(visibleState = visibleState, enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
            Column {
                bullets.forEachIndexed { index, bulletStringRes ->
                    val bulletInteractionSource = remember { MutableInteractionSource() }
                    val bulletFocused = bulletInteractionSource.collectIsFocusedAsState()
                    Row(modifier = Modifier
                        .focusRequester(bulletFocusRequesters[index])
                        .focusProperties {
                            if (shouldUseTvRemoteFocusVisuals) {
                                // The first bullet goes back up to the header. Past the last
                                // bullet, down falls back to default focus search, leaving the
                                // list.
                                up = if (index == 0) termsFocusRequester else bulletFocusRequesters[index - 1]
                                down = bulletFocusRequesters.getOrElse(index + 1) { FocusRequester.Default }
                            }
                        }
                        .focusable(enabled = shouldUseTvRemoteFocusVisuals, interactionSource = bulletInteractionSource)
                        .fillMaxWidth()
                        .clip(termsShape)
                        .appTvRemoteFocusHighlight(bulletFocused.value, shape = termsShape)
                        .padding(horizontal = AppSpacingTokens.content, vertical = 12.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start) {
                        Text(text = "•  ", style = MaterialTheme.typography.bodyMedium)
                        Text(text = stringResource(id = bulletStringRes), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
}
