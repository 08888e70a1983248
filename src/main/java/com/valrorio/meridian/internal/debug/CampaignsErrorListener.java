package com.valrorio.meridian.internal.debug;

import com.valrorio.meridian.requests.MeridianRequest;

/**
 * Logs a failed campaign fetch and ends the fragment's loading state.
 */
public final class CampaignsErrorListener implements MeridianRequest.ErrorListener {
    public final CampaignListFragment fragment;

    public CampaignsErrorListener(CampaignListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable error) {
        fragment.loading = false;
        CampaignListFragment.logger.e("Error loading campaigns", error);
    }
}
