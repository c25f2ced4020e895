/*
 * Declares the use-case type with no fields or methods.
 */
package com.garrorel.pcradio.domain.notification;

public final class ResolveNotificationRestoreDecisionUseCase {
}
