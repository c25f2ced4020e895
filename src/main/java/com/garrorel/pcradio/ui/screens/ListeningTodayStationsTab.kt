package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R

/**
 * Full width with Center keeps the spinner horizontally centred; 16.dp padding around the 24.dp
 * indicator makes the row 56.dp tall.
 */
private val circularProgressLambda:@Composable() (()->Unit) = {
            androidx.compose.foundation.layout.Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            }
        }

/**
 * The RowScope receiver matches the content slot of a Material3 button.
 */
private val retryTextLambda:@Composable() (RowScope.()->Unit) = {
                        Text(stringResource(R.string.home_error_retry))
                    }
