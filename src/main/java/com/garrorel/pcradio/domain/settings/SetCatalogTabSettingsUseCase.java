/*
 * Abstract class with no members, so subclasses supply all behaviour.
 */
package com.garrorel.pcradio.domain.settings;

public abstract class SetCatalogTabSettingsUseCase {
}
