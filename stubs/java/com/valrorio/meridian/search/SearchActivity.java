// Stand-in for the indoor-map SDK's placemark search screen: a query field over the app's
// placemarks (GET /api/v1/apps/<app>/placemarks?q=..), leaving out the excluded ids; the picked
// placemark goes back in the result together with the extras the caller sent.
package com.valrorio.meridian.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.requests.MeridianRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
    private static final String APP_KEY = "meridian.AppKey";
    private static final String EXCLUSIONS = "meridian.SearchExclusions";
    private static final String RESULT = "meridian.SearchResult";

    public static class SearchResult implements Serializable {
        private final Placemark placemark;

        public SearchResult(Placemark placemark) { this.placemark = placemark; }

        public Placemark getPlacemark() { return placemark; }
    }

    public static Intent createIntent(Context context, EditorKey appKey, ArrayList<String> exclusions) {
        return new Intent(context, SearchActivity.class).putExtra(APP_KEY, appKey).putExtra(EXCLUSIONS, exclusions);
    }

    public static SearchResult getSearchResult(Intent data) {
        return (SearchResult) data.getSerializableExtra(RESULT);
    }

    private final List<Placemark> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private MeridianRequest pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditorKey appKey = (EditorKey) getIntent().getSerializableExtra(APP_KEY);
        final ArrayList<?> exclusions = (ArrayList<?>) getIntent().getSerializableExtra(EXCLUSIONS);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText query = new EditText(this);
        query.setHint(R.string.mr_search);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(query);
        root.addView(list);
        setContentView(root);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent(getIntent()).putExtra(RESULT, new SearchResult(results.get(position))));
            finish();
        });
        query.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable text) {
                if (pending != null) pending.cancel();
                final String q = text.toString();
                pending = new MeridianRequest() {
                    @Override
                    protected String path() {
                        try {
                            return "/api/v1/apps/" + appKey.getId() + "/placemarks?q=" + URLEncoder.encode(q, "UTF-8");
                        } catch (java.io.UnsupportedEncodingException e) {
                            throw new IllegalStateException(e);
                        }
                    }

                    @Override
                    protected Object parse(String response) throws Exception {
                        JSONArray a = new JSONObject(response).getJSONArray("results");
                        List<Placemark> found = new ArrayList<>();
                        for (int n = 0; n < a.length(); n++) {
                            JSONObject json = a.getJSONObject(n);
                            if (exclusions != null && exclusions.contains(json.optString("id"))) continue;
                            found.add(new Placemark(json, new EditorKey(json.optString("map"), appKey)));
                        }
                        return found;
                    }
                };
                pending.listener = (MeridianRequest.Listener<List<Placemark>>) found -> {
                    results.clear();
                    results.addAll(found);
                    adapter.clear();
                    for (Placemark p : found) adapter.add(p.getName());
                };
                pending.sendRequest();
            }
        });
    }
}
