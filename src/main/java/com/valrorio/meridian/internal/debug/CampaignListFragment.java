/*
 * Shows a debug list of device status rows followed by one row per campaign for the editor key
 * passed in the fragment arguments. onCreateView builds the RecyclerView and reads the key and the
 * notification flag from the arguments. onResume then either sends a CampaignInfoRequest, when a
 * key is set and no campaigns are held, or rebuilds the adapter over the campaigns already held.
 * The editor key and the campaign list are static, so every instance shares them, and the reset
 * listeners read CampaignListFragment.editorKey. The host activity must implement
 * OnCampaignSelectedListener; onAttach checks this, and the casts in onResume and in the row click
 * handler rely on it.
 */
package com.valrorio.meridian.internal.debug;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorio.meridian.R;
import com.valrorio.meridian.campaigns.Campaign;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.log.CampaignLogAdapter;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.requests.CampaignInfoRequest;
import com.valrorio.meridian.views.RippleView;


import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class CampaignListFragment extends Fragment
{
    public static final MeridianLogger logger = MeridianLogger.forTag("CampaignList").andFeature(MeridianLogger.Feature.CAMPAIGNS);

    /**
     * Static, so it outlives a single fragment and the reset listeners can read it. onCreateView
     * replaces it from the arguments and compares it with the previous value to detect a change of
     * editor.
     */
    public static EditorKey editorKey;
    /**
     * Shared by all instances. onResume treats a null or empty list as not loaded and starts a
     * request. The adapters index into it from position 7 onward.
     */
    public static ArrayList<Campaign> campaigns = new ArrayList<Campaign>();

    /**
     * Cleared in onResume just before a new request is built.
     */
    public boolean loading;
    /**
     * Read from the NOTIFICATIONS_ACTIVE argument and shown as enabled or disabled in the
     * notifications row.
     */
    public boolean notificationsActive;

    public RecyclerView sectionsView;

    /**
     * Kept so that onResume can cancel an earlier request before it replaces this reference with a
     * new one.
     */
    public CampaignInfoRequest campaignRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle input)
    {
        View root = inflater.inflate(R.layout.mr_debug_list_fragment, container, false);
        Context context = getContext();
        RelativeLayout contentView = root.findViewById(R.id.mr_clf_content);
        // The background follows the dark theme check; without a context the layout's own
        // background stays.
        if (context != null) {
            contentView.setBackgroundColor(ContextCompat.getColor(context,
                    Dev.isDarkThemeOn(context) ? R.color.mr_directions_header_dark_theme
                            : R.color.mr_white));
        }
        sectionsView = root.findViewById(R.id.mr_dlf_sections);
        sectionsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An adapter is set right away, so the fixed status rows appear before any campaigns
        // arrive.
        sectionsView.setAdapter(new CampaignListAdapter());

        if (getArguments() != null)
        {
            // The previous key is kept so that switching to an editor with a different id drops
            // the campaigns loaded for the old one. For example, old id a and new id b set
            // campaigns to null, and onResume then reloads. If either key is null, the list is
            // kept.
            EditorKey oldEditorKey = editorKey;
            editorKey = (EditorKey) getArguments().getSerializable("EDITOR_KEY");
            if (oldEditorKey != null && editorKey != null && !oldEditorKey.getId().equals(editorKey.getId())) {
                campaigns = null;
            }
            // Defaults to false when the argument is absent.
            notificationsActive = getArguments().getBoolean("NOTIFICATIONS_ACTIVE", false);
        }
        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Without an activity there is no listener to cast to, so the method returns early.
        if (getActivity() == null)
        {
            return;
        }
        ((OnCampaignSelectedListener) getActivity()).onTitleChanged("Campaigns");
        // Loads only when a key exists and no campaigns are held. Otherwise a fresh adapter
        // redraws every row from the current list and the current status values.
        if (editorKey != null && (campaigns == null || campaigns.size() == 0))
        {
            if (campaignRequest != null)
            {
                campaignRequest.cancel();
            }
            loading = false;
            // The list starts empty while the request runs; the request's listeners are given this
            // fragment.
            campaigns = new ArrayList<Campaign>();
            campaignRequest = new CampaignInfoRequest.Builder()
                    .setAppKey(editorKey)
                    .setListener(new CampaignsResponseListener(this))
                    .setErrorListener(new CampaignsErrorListener(this))
                    .build();
            campaignRequest.sendRequest();
        }
        else
        {
            sectionsView.setAdapter(new CampaignListAdapter());
        }
    }

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        // A Context that is not an Activity is rejected first, and then the activity must
        // implement OnCampaignSelectedListener. Either failure throws ClassCastException during
        // attach.
        if (!(activity instanceof Activity))
        {
            throw new ClassCastException(" calling activity must implement OnCampaignSelectedListener");
        }
        Activity fragmentActivity = (Activity)activity;
        if (!(fragmentActivity instanceof OnCampaignSelectedListener))
        {
            throw new ClassCastException(fragmentActivity.toString() + " must implement OnCampaignSelectedListener");
        }

    }

    /**
     * Base adapter that maps positions to view types and defines the header and base holders. The
     * subclass inflates and fills the rows by type.
     */
    public abstract class SectionsAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
    {
        /**
         * For example, three campaigns give 10 rows, and the campaigns sit at positions 7 to 9.
         */
        @Override
        public int getItemCount()
        {
            // seven fixed rows, followed by one row per campaign
            return 7 + campaigns.size();
        }

        @Override
        public int getItemViewType(int section)
        {
            switch (section)
            {
                case 0:
                    return 2; // reset all campaigns cell
                case 1:
                    return 0; // device
                case 2:
                    return 3; // internet
                case 3:
                    return 4; // bluetooth
                case 4:
                    return 5; // location
                case 5:
                    return 6; // notifications
                case 6:
                    return 0; // campaigns
                default:
                    return 1;
            }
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

        /**
         * A common holder type, so one adapter can return both header and item holders.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }
        /**
         * Holds the section title and separator. Its text colour and font are set only while the
         * fragment has a context.
         */
        public final class HeaderViewHolder extends BaseViewHolder {
            public TextView headerText;
            public View separator;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                headerText = itemView.findViewById(R.id.mr_section_header);
                Context context = getContext();
                if (context != null) {
                    headerText.setTextColor(ContextCompat.getColor(getContext(), R.color.mr_color_primary));
                    headerText.setTypeface(FontUtil.getFont(getContext()));
                }
                separator = itemView.findViewById(R.id.mr_section_separator);
            }
        }
    }

    /**
     * Inflates a section header for type 0 and a RippleView item row for every other type, then
     * fills each row by its view type.
     */
    public class CampaignListAdapter extends SectionsAdapter<SectionsAdapter.BaseViewHolder> {
        /**
         * Taken from the parent in onCreateViewHolder before any holder is built. ItemViewHolder
         * and the status checks in onBindViewHolder read it.
         */
        public Context context;
        @Override
        public SectionsAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RippleView rippleView;
            context = parent.getContext();
            if (viewType == 0) {
                View headerView = LayoutInflater.from(context).inflate(R.layout.mr_list_section_header, parent, false);
                return new HeaderViewHolder(headerView);
            } else {
                rippleView = (RippleView) LayoutInflater.from(context).inflate(R.layout.mr_debug_list_item_fragment, parent, false);
            return new ItemViewHolder(rippleView);
         }
        }

        @Override
        public void onBindViewHolder(SectionsAdapter.BaseViewHolder holder, int position) {
            // The base bind runs first so that headers get their separator.
            super.onBindViewHolder(holder, position);
            ItemViewHolder item = null;
            if (getItemViewType(position) == 0) {
                HeaderViewHolder thisHolder = (HeaderViewHolder) holder;
                // Position 1 is labelled Device, and the only other header, position 6, is
                // labelled Campaigns.
                thisHolder.headerText.setText(position == 1 ? "Device" : "Campaigns");
            } else if (getItemViewType(position) == 2) {
                item = (ItemViewHolder)holder;
                item.titleView.setText(R.string.mr_debug_mode_reset_all_campaigns);
                // The reset row hands off to ResetAllClickListener, which uses the static
                // editorKey.
                item.rippleView.setOnClickListener(new ResetAllClickListener());
            } else if (getItemViewType(position) == 3) {
                item = (ItemViewHolder)holder;
                item.titleView.setText(R.string.mr_debug_mode_internet);
                // Shows connected only when an active network exists and reports connected. A
                // missing service or no active network shows not connected.
                ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean internetIsEnabled = false;
                if (connManager != null) {
                    NetworkInfo info = connManager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        internetIsEnabled = true;
                    }
                }
                item.detailView.setText(internetIsEnabled ? R.string.mr_debug_mode_connected : R.string.mr_debug_mode_not_connected);
            } else if (getItemViewType(position) == 4) {
                item = (ItemViewHolder)holder;
                item.titleView.setText(R.string.mr_debug_mode_bluetooth);
                boolean enabled = Dev.isBluetoothEnabled(context);
                item.detailView.setText(enabled ? R.string.mr_debug_mode_on : R.string.mr_debug_mode_off);
            } else if (getItemViewType(position) == 5) {
                item = (ItemViewHolder)holder;
                item.titleView.setText(R.string.mr_debug_mode_location);
                boolean appEnabled = Dev.isLocationEnabled(context);
                item.detailView.setText(appEnabled ? R.string.mr_debug_mode_enabled : R.string.mr_debug_mode_disabled);
            } else if (getItemViewType(position) == 6) {
                item = (ItemViewHolder)holder;
                item.titleView.setText(R.string.mr_debug_mode_notifications);
                item.detailView.setText(notificationsActive ? R.string.mr_debug_mode_enabled : R.string.mr_debug_mode_disabled);
            } else {
                item = (ItemViewHolder)holder;
                // Campaign rows start at position 7, so position 7 maps to index 0; for example,
                // position 9 shows campaigns.get(2).
                final Campaign campaign = campaigns.get(item.getAdapterPosition() - 7);
                item.titleView.setText(campaign.getTitle());
                Context fragContext = getContext();
                // Inactive campaigns get a translucent colour (alpha 50 of 255) in light theme or
                // when there is no context, and the disabled tint in dark theme. Active campaigns
                // get the normal background only when a context exists.
                if (!campaign.isActive()) {
                    item.rippleView.setBackgroundColor(fragContext == null || !Dev.isDarkThemeOn(fragContext) ?
                            android.graphics.Color.argb(50, 253, 78, 30) : ContextCompat.getColor(fragContext, R.color.mr_disabled_tint));
                } else if (fragContext != null) {
                    item.rippleView.setBackgroundColor(ContextCompat.getColor(fragContext, Dev.isDarkThemeOn(fragContext) ? R.color.mr_directions_header_dark_theme : R.color.mr_white));
                }
                // The detail text is the last-triggered string from the shared log adapter, looked
                // up by the campaign id.
                item.detailView.setText(CampaignLogAdapter.getShared().getLastTriggeredStringForCampaign(campaign.getKey().getId()));
                // The holder is captured so that the click reads its adapter position when tapped
                // rather than the position at bind time.
                final ItemViewHolder itemHolder = item;
                item.rippleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guarded because a click can arrive after the fragment has left its
                        // activity.
                        if (getActivity() != null) {
                            ((OnCampaignSelectedListener) getActivity()).onCampaignSelected(campaigns.get(itemHolder.getAdapterPosition() - 7).getKey().getId());
                        }
                    }
                });
            }
        }

        /**
         * Uses the adapter's context field, which onCreateViewHolder sets just before this
         * constructor runs. Title and detail colours follow the dark theme check.
         */
        public final class ItemViewHolder extends SectionsAdapter.BaseViewHolder {
            public RippleView rippleView;
            public TextView titleView;
            public TextView detailView;

            public ItemViewHolder(RippleView itemView) {
                super(itemView);
                rippleView = itemView;
                titleView = itemView.findViewById(R.id.mr_cl_section_name);
                titleView.setTextColor(ContextCompat.getColor(context,Dev.isDarkThemeOn(context)
                        ? R.color.mr_white : R.color.mr_color_secondary));
                titleView.setTypeface(FontUtil.getFont(context));
                detailView = itemView.findViewById(R.id.mr_cl_section_detail);
                detailView.setTextColor(ContextCompat.getColor(context,Dev.isDarkThemeOn(context)
                        ? R.color.mr_white : R.color.mr_color_secondary));
                detailView.setTypeface(FontUtil.getFont(context));
            }
        }
    }

    /**
     * The contract the host activity must meet: it receives the id of a tapped campaign, and the
     * title to show when the list resumes.
     */
    public interface OnCampaignSelectedListener {
        void onCampaignSelected(String campaignId);
        void onTitleChanged(String title);
    }
}
