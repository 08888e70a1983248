// Stand-in for the indoor-map SDK's campaign diagnostics screen: hosts CampaignListFragment and
// hands it DebugActivity's extras under the argument names the fragment reads.
package com.valrorio.meridian.internal.debug;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class CampaignDebugActivity extends AppCompatActivity implements CampaignListFragment.OnCampaignSelectedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("EDITOR_KEY", getIntent().getSerializableExtra(DebugActivity.EDITOR_KEY_EXTRA));
            args.putBoolean("NOTIFICATIONS_ACTIVE", getIntent().getBooleanExtra("NOTIFICATIONS_ACTIVE_EXTRA", false));
            CampaignListFragment fragment = new CampaignListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
        }
    }

    @Override
    public void onCampaignSelected(String campaignId) {
        Toast.makeText(this, campaignId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTitleChanged(String title) {
        setTitle(title);
    }
}
