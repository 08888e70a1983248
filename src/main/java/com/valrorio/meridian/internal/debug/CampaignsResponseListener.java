/*
 * Success callback for the campaign request: it replaces the static campaign list, clears the
 * fragment's loading flag and gives sectionsView a new inner CampaignListAdapter.
 */
package com.valrorio.meridian.internal.debug;

import com.valrorio.meridian.campaigns.Campaign;
import com.valrorio.meridian.requests.MeridianRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the fetched campaigns and rebinds the fragment's list.
 */
public final class CampaignsResponseListener implements MeridianRequest.Listener<List<Campaign>> {
    public final CampaignListFragment fragment;

    public CampaignsResponseListener(CampaignListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<Campaign> response) {
        // A copy, so later changes to response don't reach the static list shared by all
        // fragments.
        CampaignListFragment.campaigns = new ArrayList<>(response);
        fragment.loading = false;
        fragment.sectionsView.setAdapter(fragment.new CampaignListAdapter());
    }
}
