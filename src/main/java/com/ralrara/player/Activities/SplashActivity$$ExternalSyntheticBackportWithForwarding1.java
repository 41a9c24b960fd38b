package com.ralrara.player.Activities;

/**
 * Has no fields or methods, so it holds no state.
 */
public final class SplashActivity$$ExternalSyntheticBackportWithForwarding1 {
}
