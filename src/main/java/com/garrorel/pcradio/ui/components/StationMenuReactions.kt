/*
 * Shows like and dislike controls for one station inside a menu. StationMenuReactions filters out
 * ids that should not get reactions and builds a ViewModel in a private store keyed on the station
 * id. It then collects that ViewModel's state, turns one-shot vote notices into toasts and passes
 * the state and vote and reload callbacks to StationMenuReactionsContent. The content chooses
 * between the reaction buttons, a shimmer placeholder and a retry button. The buttons reuse the
 * player's quick-actions row.
 */
package com.garrorel.pcradio.ui.components

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.StationReactionsRepositoryAdapter
import com.garrorel.pcradio.domain.station.GetStationReactionsUseCase
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.domain.station.VoteForStationUseCase
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.StationMenuReactionsState
import com.garrorel.pcradio.viewmodel.StationMenuReactionsViewModel
import com.garrorel.pcradio.viewmodel.StationVoteNotice

internal object StationMenuReactions {
    /**
     * Row-scoped slot that shows the loading-error text and the retry text joined by a middle dot.
     */
    val lambda2038449620: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.home_loading_error) + " · " + stringResource(R.string.home_error_retry))
    }
}

@Composable
internal fun StationMenuReactions(stationId: Int?) {
    // Renders nothing for null, zero or negative ids and for ids that UserStationPlaybackIds
    // reports as user-station player ids; for example, stationId = 0 returns before any ViewModel
    // is created.
    if (
        stationId == null ||
        stationId <= 0 ||
        UserStationPlaybackIds.isUserStationPlayerId(stationId)
    ) return

    val context = LocalContext.current
    // The factory needs the app's stationRepository, so a context whose application is not
    // PCRadioApp renders nothing.
    val app = context.applicationContext as? PCRadioApp ?: return
    // Per-station store, cleared when this composable leaves the composition
    val owner = remember(stationId) {
        object : ViewModelStoreOwner {
            override val viewModelStore = ViewModelStore()
        }
    }
    // Keyed on owner, so switching to another station disposes this effect and clears the old
    // store, which calls onCleared on the ViewModel it held.
    DisposableEffect(owner) {
        onDispose { owner.viewModelStore.clear() }
    }
    // Keyed on stationId so a new station builds a ViewModel with the new id; each create call
    // makes one adapter that both use cases share.
    val factory = remember(app, stationId) {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val gateway = StationReactionsRepositoryAdapter(app.stationRepository)
                return StationMenuReactionsViewModel(
                    stationId,
                    GetStationReactionsUseCase(gateway),
                    VoteForStationUseCase(gateway)
                ) as T
            }
        }
    }
    // The anonymous owner only implements ViewModelStoreOwner, so this cast fails and
    // CreationExtras.Empty is used.
    val extras = (owner as? HasDefaultViewModelProviderFactory)
        ?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
    // viewModel checks the owner's store first, so recompositions get the same instance and the
    // factory runs only when that store is empty.
    val model: StationMenuReactionsViewModel = viewModel(
        viewModelStoreOwner = owner,
        factory = factory,
        extras = extras
    )
    val state by model.state.collectAsStateWithLifecycle()
    val notice = state.notice
    // Restarts only when the notice value changes; clearNotice then sets it back to null, so a
    // second vote with the same outcome changes the key again and shows another toast.
    LaunchedEffect(notice) {
        when (state.notice) {
            StationVoteNotice.Success ->
                showVoteSuccessToast(context, context.getString(R.string.station_reaction_vote_thanks))
            StationVoteNotice.Limited ->
                showVoteLimitToast(context, context.getString(R.string.station_reaction_vote_limited))
            // Failed passes the string resource id straight to Toast, while the other two outcomes
            // resolve the string and go through their helpers.
            StationVoteNotice.Failed ->
                Toast.makeText(
                    context,
                    R.string.station_reaction_vote_failed,
                    Toast.LENGTH_SHORT
                ).show()
            // A null notice is the state right after clearNotice and shows nothing.
            null -> Unit
        }
        if (state.notice != null) model.clearNotice()
    }

    StationMenuReactionsContent(
        state = state,
        onVote = model::vote,
        onRetry = model::reload
    )
}

/**
 * A non-null reaction wins over the flags, so the buttons stay visible even while loading or
 * failed is set; without a reaction, loading beats failed, and with none set the column is empty
 * but keeps the reactionTouchSize minimum height.
 */
@Composable
internal fun StationMenuReactionsContent(
    state: StationMenuReactionsState,
    onVote: (Boolean) -> Unit,
    onRetry: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("station_menu_reactions")
            .padding(vertical = AppSpacingTokens.content)
            .heightIn(min = BottomPlayerMenuOpticalTokens.reactionTouchSize),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val reaction = state.reaction
        when {
            reaction != null -> StationMenuReactionActions(
                reaction = reaction,
                onLike = { if (!state.submitting) onVote(true) },
                onDislike = { if (!state.submitting) onVote(false) }
            )
            state.loading -> StationMenuReactionShimmer()
            state.failed -> AppTextButton(onClick = onRetry) {
                Text(text = stringResource(R.string.retry))
            }
        }
    }
}

/**
 * Turns off the favourite and more-menu parts of BottomPlayerQuickActionsRow with null callbacks
 * and hasFavorite false, so only like and dislike respond, and keeps the buttons unexpanded.
 */
@Composable
internal fun StationMenuReactionActions(
    reaction: StationReactionState,
    onLike: () -> Unit,
    onDislike: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = rememberDefaultBottomPlayerOverflowSheetColors()

    BottomPlayerQuickActionsRow(
        onToggleFavorite = null,
        onFavoriteDisabledClick = {},
        hasFavorite = false,
        favoriteDisabled = false,
        reactionState = reaction,
        onQuickLike = onLike,
        onQuickDislike = onDislike,
        onOpenMoreMenu = null,
        colors = colors,
        modifier = modifier.fillMaxWidth(),
        expandReactionButtons = false
    )
}

/**
 * Placeholder with two circles in a row, one for each reaction button, shown while the reaction is
 * loading.
 */
@Composable
internal fun StationMenuReactionShimmer() {
    ShimmerAnimationScope(
        animationLabel = "station-menu-reactions"
    ) {
        // Shared so that both circles get the same actionButtonSize.
        fun reactionSlotModifier(): Modifier {
            return Modifier
                .size(BottomPlayerOverflowTokens.actionButtonSize)
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircleActionShimmer(modifier = reactionSlotModifier())
            // Padding comes before size, so the spacing lies outside the circle and the slot is
            // actionRowSpacing plus actionButtonSize wide.
            CircleActionShimmer(
                modifier = Modifier
                    .padding(
                        start =
                            BottomPlayerOverflowTokens.actionRowSpacing
                    )
                    .then(reactionSlotModifier())
            )
        }
    }
}
