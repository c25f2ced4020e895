package com.garrorel.pcradio.`data`.dto

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AlarmDao_Impl(
  __db: RoomDatabase,
) : AlarmDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAlarmDto: EntityInsertAdapter<AlarmDto>

  private val __deleteAdapterOfAlarmDto: EntityDeleteOrUpdateAdapter<AlarmDto>

  private val __updateAdapterOfAlarmDto: EntityDeleteOrUpdateAdapter<AlarmDto>
  init {
    this.__db = __db
    this.__insertAdapterOfAlarmDto = object : EntityInsertAdapter<AlarmDto>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `alarms` (`id`,`alarmName`,`stationId`,`hour`,`minute`,`repeatDays`,`isEnabled`,`isRepeat`,`isGradualVolumeIncreaseEnabled`,`maxVolumeFraction`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AlarmDto) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.alarmName)
        statement.bindText(3, entity.stationId)
        statement.bindLong(4, entity.hour.toLong())
        statement.bindLong(5, entity.minute.toLong())
        statement.bindText(6, entity.repeatDays)
        val _tmp: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.isRepeat) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isGradualVolumeIncreaseEnabled) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
        val _tmpMaxVolumeFraction: Float? = entity.maxVolumeFraction
        if (_tmpMaxVolumeFraction == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpMaxVolumeFraction.toDouble())
        }
      }
    }
    this.__deleteAdapterOfAlarmDto = object : EntityDeleteOrUpdateAdapter<AlarmDto>() {
      protected override fun createQuery(): String = "DELETE FROM `alarms` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AlarmDto) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfAlarmDto = object : EntityDeleteOrUpdateAdapter<AlarmDto>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `alarms` SET `id` = ?,`alarmName` = ?,`stationId` = ?,`hour` = ?,`minute` = ?,`repeatDays` = ?,`isEnabled` = ?,`isRepeat` = ?,`isGradualVolumeIncreaseEnabled` = ?,`maxVolumeFraction` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AlarmDto) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.alarmName)
        statement.bindText(3, entity.stationId)
        statement.bindLong(4, entity.hour.toLong())
        statement.bindLong(5, entity.minute.toLong())
        statement.bindText(6, entity.repeatDays)
        val _tmp: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.isRepeat) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isGradualVolumeIncreaseEnabled) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
        val _tmpMaxVolumeFraction: Float? = entity.maxVolumeFraction
        if (_tmpMaxVolumeFraction == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpMaxVolumeFraction.toDouble())
        }
        statement.bindLong(11, entity.id)
      }
    }
  }

  public override suspend fun insert(dto: AlarmDto): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAlarmDto.insert(_connection, dto)
  }

  public override suspend fun delete(dto: AlarmDto): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAlarmDto.handle(_connection, dto)
  }

  public override suspend fun update(dto: AlarmDto): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAlarmDto.handle(_connection, dto)
  }

  public override suspend fun getAll(): List<AlarmDto> {
    val _sql: String = "SELECT * FROM alarms"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<AlarmDto> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readAlarmDto(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(id: Long): AlarmDto? {
    val _sql: String = "SELECT * FROM alarms WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: AlarmDto?
        if (_stmt.step()) {
          _result = __readAlarmDto(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: Long) {
    val _sql: String = "DELETE FROM alarms WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __readAlarmDto(_stmt: SQLiteStatement): AlarmDto {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfAlarmName: Int = getColumnIndexOrThrow(_stmt, "alarmName")
    val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
    val _columnIndexOfHour: Int = getColumnIndexOrThrow(_stmt, "hour")
    val _columnIndexOfMinute: Int = getColumnIndexOrThrow(_stmt, "minute")
    val _columnIndexOfRepeatDays: Int = getColumnIndexOrThrow(_stmt, "repeatDays")
    val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
    val _columnIndexOfIsRepeat: Int = getColumnIndexOrThrow(_stmt, "isRepeat")
    val _columnIndexOfIsGradualVolumeIncreaseEnabled: Int = getColumnIndexOrThrow(_stmt,
        "isGradualVolumeIncreaseEnabled")
    val _columnIndexOfMaxVolumeFraction: Int = getColumnIndexOrThrow(_stmt, "maxVolumeFraction")
    val _tmpMaxVolumeFraction: Float?
    if (_stmt.isNull(_columnIndexOfMaxVolumeFraction)) {
      _tmpMaxVolumeFraction = null
    } else {
      _tmpMaxVolumeFraction = _stmt.getDouble(_columnIndexOfMaxVolumeFraction).toFloat()
    }
    return AlarmDto(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfAlarmName),
        _stmt.getText(_columnIndexOfStationId), _stmt.getLong(_columnIndexOfHour).toInt(),
        _stmt.getLong(_columnIndexOfMinute).toInt(), _stmt.getText(_columnIndexOfRepeatDays),
        _stmt.getLong(_columnIndexOfIsEnabled).toInt() != 0,
        _stmt.getLong(_columnIndexOfIsRepeat).toInt() != 0,
        _stmt.getLong(_columnIndexOfIsGradualVolumeIncreaseEnabled).toInt() != 0,
        _tmpMaxVolumeFraction)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
