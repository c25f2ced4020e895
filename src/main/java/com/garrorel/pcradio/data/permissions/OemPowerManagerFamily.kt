/*
 * Two-entry enum, so code that switches on it must handle both families.
 */
package com.garrorel.pcradio.data.permissions

/** Device makers whose own power manager gets its own settings prompts. */
enum class OemPowerManagerFamily {
    XIAOMI,
    HUAWEI,
}
