/*
 * Marks adapters built for fullscreen ads; adds nothing to MediationAdapter.
 */
package com.privito.sdk.mediation;

public interface FullscreenMediationAdapter extends MediationAdapter {
}
