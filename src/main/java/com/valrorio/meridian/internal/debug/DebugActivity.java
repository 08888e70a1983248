/*
 * Shows a debug screen listing the host app's name and version, the Meridian SDK version, the API
 * server and a row that opens campaign diagnostics. onCreate reads the editor key from the
 * launching intent and attaches DebugActivityAdapter, a fixed five-row adapter that takes its view
 * types from SectionsAdapter. Tapping the diagnostics row starts CampaignDebugActivity with the
 * same editor key and whether notifications are currently enabled for the app. The action bar's up
 * arrow acts as back.
 */
package com.valrorio.meridian.internal.debug;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.views.RippleView;

import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.ContextCompat;

public class DebugActivity extends AppCompatActivity
{
    /**
     * Extra name used both to read the key from this activity's intent and to pass it on to
     * CampaignDebugActivity.
     */
    public static final String EDITOR_KEY_EXTRA = "EDITOR_KEY_EXTRA";
    public EditorKey editorKey;
    public RecyclerView sectionsView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_debug_activity);
        // The title and navigation calls run only when an action bar exists and is showing.
        if (getSupportActionBar() != null && getSupportActionBar().isShowing())
        {
            getSupportActionBar().setTitle("Meridian Debug");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Null when the launching intent carries no key; the diagnostics click then leaves that
        // extra out.
        editorKey = (EditorKey) getIntent().getSerializableExtra(EDITOR_KEY_EXTRA);
        sectionsView = findViewById(R.id.mr_clf_sections);
        sectionsView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DebugActivity.DebugActivityAdapter adapter = new DebugActivity.DebugActivityAdapter();
        sectionsView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item)
    {
        // The home item is the up arrow enabled in onCreate and goes through the normal back
        // handling. Other items go to the superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public abstract class SectionsAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
    {
        public SectionsAdapter()
        {
        }

        @Override
        public int getItemViewType(int section)
        {
            switch (section)
            {
                case 0:
                    return 2; // app name and version
                case 1:
                    return 3; // Meridian SDK version
                case 2:
                    return 4; // server
                case 3:
                    return 0; // campaigns header
                case 4:
                    return 5; // campaign diagnostics
                default:
                    return 1;
            }
        }

        /**
         * Returns Device for position 1 and Campaigns otherwise, so the header at position 3 reads
         * Campaigns.
         */
        public String getSectionTitleForPosition(int position)
        {
            return position == 1 ? "Device" : "Campaigns";
        }

        @Override
        public int getItemCount()
        {
            // A fixed count, matching the five positions mapped in getItemViewType.
            return 5;
        }

        /**
         * Neither argument is read. The next screen gets the editor key when one is set, plus
         * whether notifications are enabled at the moment of the click, under
         * NOTIFICATIONS_ACTIVE_EXTRA.
         */
        public void onClickHandler(int pos, View view)
        {
            Intent nextScreen = new Intent(getApplicationContext(), CampaignDebugActivity.class);
            if (editorKey != null)
            {
                nextScreen.putExtra(EDITOR_KEY_EXTRA, editorKey);
            }
            nextScreen.putExtra("NOTIFICATIONS_ACTIVE_EXTRA", NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled());
            startActivity(nextScreen);
        }

        @Override
        public void onBindViewHolder(T holder, int position)
        {
            // Every header row shows its separator.
            if (getItemViewType(position) == 0)   {
                SectionsAdapter.HeaderViewHolder thisHolder = (SectionsAdapter<T>.HeaderViewHolder)holder;
                thisHolder.separator.setVisibility(View.VISIBLE);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);

            }
        }

        /**
         * Styles the header text with the application context's font and primary colour.
         */
        public class HeaderViewHolder extends ViewHolder {
            public TextView headerText;
            public View separator;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                headerText = itemView.findViewById(R.id.mr_section_header);
                headerText.setTypeface(FontUtil.getFont(getApplicationContext()));
                headerText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mr_color_primary));
                separator = itemView.findViewById(R.id.mr_section_separator);
            }
        }
    }

    /**
     * Inflates a section header for type 0 and a RippleView detail row for every other type, then
     * fills each row by its type.
     */
    public class DebugActivityAdapter extends SectionsAdapter<SectionsAdapter.ViewHolder> {

        @Override
        public SectionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RippleView rippleView;
            if (viewType == 0) {
                View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mr_list_section_header, parent, false);
                return new HeaderViewHolder(headerView);
            } else {
                rippleView = (RippleView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.mr_debug_list_item_fragment, parent, false);
            return new DetailViewHolder(rippleView);
         }
        }

        @Override
        public void onBindViewHolder(final SectionsAdapter.ViewHolder holder, int position) {
            String detail = "";
            super.onBindViewHolder(holder, position);
            DetailViewHolder detailHolder;
            String app_name = "";
            // Each branch casts the holder to the type that onCreateViewHolder produced for the
            // same view type.
            if (getItemViewType(position) == 0) {
                HeaderViewHolder thisHolder = (HeaderViewHolder) holder;
                thisHolder.headerText.setText(getSectionTitleForPosition(position));
            } else if (getItemViewType(position) == 2) {
                detailHolder = (DetailViewHolder)holder;
                detailHolder.titleView.setText(R.string.mr_debug_mode_app);
                ApplicationInfo applicationInfo = getApplicationContext().getApplicationInfo();
                // labelRes is 0 when the label is a literal string, so nonLocalizedLabel is used
                // instead of a resource lookup.
                int stringId = applicationInfo.labelRes;
                app_name = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getApplicationContext().getString(stringId);
                try {
                    // For example, app Foo with versionName 2.1 and versionCode 14 shows "Foo 2.1
                    // (14)". Any failure while reading package info falls back to the name alone,
                    // or to Unknown when the name is empty.
                    PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                    detail = String.format("%s %s (%s)", app_name, info.versionName, info.versionCode);
                } catch (Throwable error) {
                    detail = app_name.length() > 0 ? app_name : "Unknown";
                }
                detailHolder.detailView.setText(detail);
            } else if (getItemViewType(position) == 3) {
                detailHolder = (DetailViewHolder)holder;
                detailHolder.titleView.setText(R.string.mr_debug_mode_meridian_version);
                detailHolder.detailView.setText(Meridian.getShared().getSDKVersion());
            } else if (getItemViewType(position) == 4) {
                detailHolder = (DetailViewHolder)holder;
                detailHolder.titleView.setText(R.string.mr_debug_mode_server);
                // Shows the API base URI the SDK is configured with.
                detailHolder.detailView.setText(Meridian.getShared().getAPIBaseUri().toString());
            } else if (getItemViewType(position) == 5) {
                // The holder is captured as final so that the click handler reads the adapter
                // position at tap time.
                final DetailViewHolder clickHolder = (DetailViewHolder)holder;
                clickHolder.titleView.setText(R.string.mr_debug_mode_campaign_diagnostics);
                clickHolder.rippleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = clickHolder.getAdapterPosition();
                        onClickHandler(pos, clickHolder.rippleView);
                    }
                });
            }
        }

        /**
         * Title and detail views of one row, both styled with the application context's secondary
         * colour and font.
         */
        public final class DetailViewHolder extends ViewHolder {
            public RippleView rippleView;
            public TextView titleView;
            public TextView detailView;

            public DetailViewHolder(RippleView itemView) {
                super(itemView);
                rippleView = itemView;
                titleView = itemView.findViewById(R.id.mr_cl_section_name);
                titleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mr_color_secondary));
                titleView.setTypeface(FontUtil.getFont(getApplicationContext()));
                detailView = itemView.findViewById(R.id.mr_cl_section_detail);
                detailView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mr_color_secondary));
                detailView.setTypeface(FontUtil.getFont(getApplicationContext()));
            }
        }
    }
}
