/*
 * Marks adapters built for video ads; adds nothing to MediationAdapter.
 */
package com.privito.sdk.mediation;

public interface VideoMediationAdapter extends MediationAdapter {
}
