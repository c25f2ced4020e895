package com.garrorel.pcradio.ui.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R

/**
 * Held as a top-level val so the same slot instance is passed on every recomposition instead of a
 * new lambda each time.
 */
private val forgotPasswordLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.account_forgot_password))
}

@Composable
private fun GoogleSignInIconLabel() {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Decorative only; contentDescription is null because the text beside it already names the
        // action for screen readers.
        Image(
            painter = painterResource(R.drawable.google_sign_in_g),
            contentDescription = null,
            modifier = Modifier.size(AccountSheetTokens.googleIconSize)
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = stringResource(R.string.account_sign_in_with_google),
            fontWeight = FontWeight.Medium
        )
    }
}

private val signInWithGoogleLambda: @Composable RowScope.() -> Unit = {
    GoogleSignInIconLabel()
}

/**
 * Private to this file, so the profile file keeps its own copy of the same retry label.
 */
private val errorRetryLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.home_error_retry))
}

private val collectionUseWebsiteLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.account_collection_use_website))
}
