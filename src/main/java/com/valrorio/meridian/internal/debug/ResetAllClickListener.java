/*
 * Stops campaign monitoring, then asks CampaignsService to reset all campaigns for
 * CampaignListFragment's static editor key, reporting through the success and failure listeners.
 */
package com.valrorio.meridian.internal.debug;

import android.view.View;

import com.valrorio.meridian.campaigns.CampaignsService;

public final class ResetAllClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        CampaignsService.stopMonitoring(view.getContext(), true);
        CampaignsService.resetAllCampaigns(view.getContext(), CampaignListFragment.editorKey, new ResetSucceededListener(view), new ResetFailedListener(view));
    }
}
