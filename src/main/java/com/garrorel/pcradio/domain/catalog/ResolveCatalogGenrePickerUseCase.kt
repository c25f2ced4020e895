/*
 * Filters, sorts and toggles genre options for a picker. options shows top-level genres, the
 * children of one parent, or name matches for a search. canOpen decides whether an option can be
 * drilled into. toggle adds or removes an option and drops any selected entry that is its ancestor
 * or descendant.
 */
package com.garrorel.pcradio.domain.catalog

class ResolveCatalogGenrePickerUseCase {
    fun options(
        options: List<CatalogFilterOption>,
        parentId: Int?,
        query: String,
    ): List<CatalogFilterOption> = options
        .filter { option ->
            if (query.isBlank()) {
                if (parentId == null) option.isParentGenre() else option.parentId == parentId
            } else {
                // A non-blank query searches genres at every level and ignores parentId.
                option.name.contains(query.trim(), ignoreCase = true)
            }
        }
        .sortedBy { it.name.lowercase() }

    fun canOpen(option: CatalogFilterOption, options: List<CatalogFilterOption>, query: Boolean): Boolean =
        option.isParentGenre() || options.any { it.parentId == option.id }

    fun toggle(
        selected: List<CatalogFilterOption>,
        option: CatalogFilterOption,
        options: List<CatalogFilterOption>,
    ): List<CatalogFilterOption> {
        if (selected.any { it.id == option.id }) return selected.filterNot { it.id == option.id }
        // Lookup merges all three sources by id, so parent chains resolve even for options missing
        // from the list; on duplicate ids the later entry wins.
        val knownOptions = (selected + options + option).associateBy { it.id }
        // Walks up the parent chain; the visited set stops on cyclic parent links.
        fun isDescendant(candidate: CatalogFilterOption, ancestorId: Int): Boolean {
            var current = knownOptions[candidate.id]?.parentId
            val visited = mutableSetOf<Int>()
            while (current != null && visited.add(current)) {
                if (current == ancestorId) return true
                current = knownOptions[current]?.parentId
            }
            return false
        }
        // A pick replaces any selected ancestor or descendant, e.g. choosing a child of an already
        // selected parent drops the parent.
        val withoutRedundant = selected.filterNot { current -> isDescendant(current, option.id) || isDescendant(option, current.id) }
        return withoutRedundant + option
    }
}
