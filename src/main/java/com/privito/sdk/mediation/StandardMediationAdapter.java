/*
 * Marks adapters built for standard ads; adds nothing to MediationAdapter.
 */
package com.privito.sdk.mediation;

public interface StandardMediationAdapter extends MediationAdapter {
}
