/*
 * Switches on or off the rescheduling of alarms at boot through one setter.
 */
package com.garrorel.pcradio.domain.alarm;

public interface AlarmBootRescheduleController {

    void setRescheduleOnBootEnabled(boolean enabled);
}
