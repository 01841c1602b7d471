/*
 * Marks adapters built for native ads; adds nothing to MediationAdapter.
 */
package com.privito.sdk.mediation;

public interface NativeMediationAdapter extends MediationAdapter {
}
