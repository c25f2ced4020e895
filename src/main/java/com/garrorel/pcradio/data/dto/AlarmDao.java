/*
 * Suspend-style CRUD contract for alarm records: each method takes a Kotlin Continuation and
 * returns Object, the coroutine convention where the return is either the result or a suspension
 * marker.
 */
package com.garrorel.pcradio.data.dto;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AlarmDao {

    Object insert(AlarmDto dto, Continuation<? super Unit> continuation);

    Object update(AlarmDto dto, Continuation<? super Unit> continuation);

    Object delete(AlarmDto dto, Continuation<? super Unit> continuation);

    Object getAll(Continuation<? super List<AlarmDto>> continuation);

    /**
     * Looks up one alarm by its long id; deleteById removes by the same key without needing the
     * full AlarmDto.
     */
    Object getById(long id, Continuation<? super AlarmDto> continuation);

    Object deleteById(long id, Continuation<? super Unit> continuation);
}
