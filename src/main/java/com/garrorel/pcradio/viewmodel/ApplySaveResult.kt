/*
 * Forwards a save result to its callbacks: the catalog submission callback runs only when a
 * submission result exists, then completion receives the completed flag.
 */
package com.garrorel.pcradio.viewmodel

private fun applySaveResult(
        result: UserStationSaveResult,
        onCatalogSubmissionResult: (UserStationCatalogSubmissionResult) -> Unit,
        onComplete: (Boolean) -> Unit
    ) {
        val catalogSubmissionResult = result.catalogSubmissionResult
        if (catalogSubmissionResult != null) {
            onCatalogSubmissionResult(catalogSubmissionResult)
        }
        onComplete(result.completed)
    }
