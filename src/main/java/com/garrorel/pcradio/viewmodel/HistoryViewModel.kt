/*
 * Keeps the history screen's state as StateFlows fed by HistoryRepository, StationRepository and
 * two DAOs. The two observers started in init keep the raw history entries, their station ids and
 * the foreign-station history list current. Each distinct history emission reloads the station
 * details already shown. Station details are otherwise fetched in pages of 20 ids by
 * loadNextHistoryPage and appended in history order. currentOffset, endReached and pageLoadJob are
 * shared between that paging and the refresh, which waits for a running page load before touching
 * them; clearHistory and resetHistoryPaging reset the same state directly.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.db.HistoryStationIdEntity
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.dto.UserStationHistoryDao
import com.garrorel.pcradio.data.dto.UserStationHistoryDto

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class HistoryViewModel(
    private val repository: HistoryRepository,
    private val stationRepository: StationRepository,
    private val userStationDao: UserStationDao,
    private val userStationHistoryDao: UserStationHistoryDao
) : ViewModel() {

    private val _historyIds = MutableStateFlow<List<Int>>(emptyList())
    val historyIds: StateFlow<List<Int>> = _historyIds.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _history = MutableStateFlow<List<HistoryStationIdEntity>>(emptyList())
    val history: StateFlow<List<HistoryStationIdEntity>> = _history.asStateFlow()

    // ========== PAGING SUPPORT ==========
    private val _stations = MutableStateFlow<List<StationDto>>(emptyList())
    val stations: StateFlow<List<StationDto>> = _stations.asStateFlow()

    // История добавленных чужих станций
    private val _userStations = MutableStateFlow<List<UserStationHistoryUi>>(emptyList())
    val userStations: StateFlow<List<UserStationHistoryUi>> = _userStations.asStateFlow()

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val pageSize = 20
    /**
     * Number of history ids already turned into stations; the next page starts here and a refresh
     * reloads this many.
     */
    private var currentOffset = 0
    /**
     * Inverse of _hasMore; while true, loadNextHistoryPage returns without loading anything.
     */
    private var endReached = false
    /**
     * Last page load launched; the refresh joins it so a load still running cannot overwrite the
     * refreshed list and offset afterwards.
     */
    private var pageLoadJob: Job? = null
    // ====================================

    init {
        observeHistoryChanges()
        observeUserStationHistoryChanges()
    }

    fun addStationToHistory(stationId: Int) {
        viewModelScope.launch {
            repository.addStation(stationId)
            // Re-reads the whole history into _history and _historyIds; the paged station list is
            // left as it is.
            loadHistory()
        }
    }

    /**
     * Добавляет чужую станцию в отдельную историю и обрезает её до 1000 записей.
     */
    fun addUserStationToHistory(stationId: Int) {
        viewModelScope.launch {
            userStationHistoryDao.add(UserStationHistoryDto(stationId))
            // Trimming runs after the insert, so the new entry counts toward the 1000 limit.
            userStationHistoryDao.trimToLimit(1000)
        }
    }

    fun clearHistory() {
        viewModelScope.launch {
            repository.clear()
            userStationHistoryDao.clear()

            // Мгновенно очищаем UI-списки,
            // чтобы не было "гонки", когда records уже пустые, а station UI ещё старые.
            _history.value = emptyList()
            _historyIds.value = emptyList()
            _stations.value = emptyList()
            _userStations.value = emptyList()

            _error.value = null
            _isLoading.value = false

            currentOffset = 0
            // Stops paging until resetHistoryPaging, or a non-empty history emission that
            // recomputes endReached from the list size.
            endReached = true
            _hasMore.value = false
        }
    }

    fun loadHistory() {
        viewModelScope.launch {
            val historyEntities = repository.getAll()
            _history.value = historyEntities
            // Only the raw entries and ids are replaced here; currentOffset and _stations are
            // untouched.
            _historyIds.value = historyEntities.map { it.stationId }
        }
    }

    // ========== PAGING METHODS ==========
    /**
     * Загружает следующую страницу станций по ID из истории.
     */
    fun loadNextHistoryPage() {
        // Skips while a load is in progress or after the end of the history was reached.
        if (endReached || _isLoading.value) return

        pageLoadJob = viewModelScope.launch {
            _isLoading.value = true
            try {
                val ids = repository.getHistoryIdsPaged(currentOffset, pageSize)
                if (ids.isEmpty()) {
                    endReached = true
                    _hasMore.value = false
                } else {
                    val loaded = stationRepository.getStationsByIdsChunked(ids)
                    // Сохраняем порядок id как в истории
                    val sorted = ids.mapNotNull { id -> loaded.find { it.id == id } }
                    _stations.value = _stations.value + sorted
                    // The offset advances by the full id count even when some stations were
                    // missing, so those ids are not requested again.
                    currentOffset += ids.size
                    // A short page, such as 7 ids when 20 were asked for, ends paging. If the last
                    // page holds exactly 20 ids, one more call is needed; it returns empty and
                    // ends paging at the check above.
                    if (ids.size < pageSize) endReached = true
                    _hasMore.value = !endReached
                    _error.value = null
                }
            } catch (e: Exception) {
                // The offset is not advanced on failure, so the next call requests the same page
                // again.
                _error.value = e.message ?: "Unknown error"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Подписка на изменения истории. Каждый раз перезагружает сабсет станций и продолжает с того места,
     * где остановились по памяти (если список сократился, всё пересчитывается корректно).
     */
    private fun observeHistoryChanges() {
        viewModelScope.launch {
            repository.observeAll()
                .distinctUntilChanged()
                .collectLatest { historyEntities ->
                    _history.value = historyEntities
                    val ids = historyEntities.map { it.stationId }
                    _historyIds.value = ids
                    // Обновляем не более currentOffset (сколько отображено), но не меньше страницы
                    refreshLoadedHistoryStations(ids)
                }
        }
    }

    /**
     * Подписка на изменения истории добавленных чужих станций.
     */
    private fun observeUserStationHistoryChanges() {
        viewModelScope.launch {
            combine(
                userStationHistoryDao.observeAll(),
                userStationDao.observeStations()
            ) { historyList, stations ->
                val userStationsMap = stations.associateBy { it.id }
                // Drops history entries whose user station is no longer in userStationDao; combine
                // re-emits when either source changes.
                historyList.mapNotNull { historyDto ->
                    userStationsMap[historyDto.userStationId]?.let { userStationDto ->
                        UserStationHistoryUi(userStationDto, historyDto.date)
                    }
                }
            }
                .distinctUntilChanged()
                .collectLatest { userStationHistoryList ->
                    _userStations.value = userStationHistoryList
                }
        }
    }

    /**
     * Перезагружает уже показанные записи, сохраняя порядок истории.
     */
    private suspend fun refreshLoadedHistoryStations(ids: List<Int>) {
        // Waits for a page load so that currentOffset below includes its result.
        pageLoadJob?.join()
        if (ids.isEmpty()) {
            _stations.value = emptyList()
            currentOffset = 0
            endReached = true
            _hasMore.value = false
            _error.value = null
            _isLoading.value = false
            return
        }

        // Оставляем в памяти сколько было показано
        val listLen = currentOffset.coerceAtLeast(pageSize).coerceAtMost(ids.size)
        val idsSubset = ids.take(listLen)
        _isLoading.value = true
        try {
            val loaded = stationRepository.getStationsByIdsChunked(idsSubset)
            val sorted = idsSubset.mapNotNull { id -> loaded.find { it.id == id } }
            _stations.value = sorted
            // The offset becomes the subset size even if some stations were missing from the
            // result.
            currentOffset = idsSubset.size
            // For example, with 20 of 50 ids reloaded, paging continues; with 30 of 30 reloaded,
            // it stops.
            endReached = currentOffset >= ids.size
            _hasMore.value = !endReached
            _error.value = null
        } catch (e: Exception) {
            _error.value = e.message ?: "Unknown error"
            // Leaves paging open after a failed refresh, so loadNextHistoryPage can continue from
            // the previous offset.
            endReached = false
        } finally {
            _isLoading.value = false
        }
    }

    fun resetHistoryPaging() {
        viewModelScope.launch {
            _stations.value = emptyList()
            currentOffset = 0
            endReached = false
            _hasMore.value = true
            _error.value = null
            // Starts a separate coroutine through the normal guard; it does nothing if _isLoading
            // is still true from a refresh.
            loadNextHistoryPage()
        }
    }
    // =====================================
}
